package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A health detail with no accept method; it is not a TaskSuccessResult.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSelectedHealth", propOrder = {
    "size"
})
public class DataSelectedHealth implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	// Size is a nested SizeCalcSuccess element and name is an attribute. propOrder lists elements
	// only, so name is absent from it.
	@XmlElement(name = "Size", required = true)
    protected SizeCalcSuccess size;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the size property.
     * 
     * @return
     *     possible object is
     *     {@link SizeCalcSuccess }
     *     
     */
    public SizeCalcSuccess getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     * @param value
     *     allowed object is
     *     {@link SizeCalcSuccess }
     *     
     */
    public void setSize(SizeCalcSuccess value) {
        this.size = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
