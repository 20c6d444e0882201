package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for ReconnectAccountSuccess complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReconnectAccountSuccess">
 *   &lt;complexContent>
 *     &lt;extension base="{}ConnectAccountSuccess">
 *       &lt;attribute name="lastBackupAvailable" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="lastBackupDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReconnectAccountSuccess")
public class ReconnectAccountSuccess
    extends ConnectAccountSuccess
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Primitive boolean: an absent attribute reads back as false, the same as an explicit false.
     */
    @XmlAttribute(name = "lastBackupAvailable", required = true)
    protected boolean lastBackupAvailable;
    /**
     * Optional date, null when the attribute is absent. No code here ties it to
     * lastBackupAvailable, so either value may be set without the other.
     */
    @XmlAttribute(name = "lastBackupDate")
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date lastBackupDate;

    /**
     * Gets the value of the lastBackupAvailable property.
     * 
     */
    public boolean isLastBackupAvailable() {
        return lastBackupAvailable;
    }

    /**
     * Sets the value of the lastBackupAvailable property.
     * 
     */
    public void setLastBackupAvailable(boolean value) {
        this.lastBackupAvailable = value;
    }

    /**
     * Gets the value of the lastBackupDate property.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *     
     */
    public Date getLastBackupDate() {
        return lastBackupDate;
    }

    /**
     * Sets the value of the lastBackupDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *     
     */
    public void setLastBackupDate(Date value) {
        this.lastBackupDate = value;
    }
    
    /**
     * The static type of this selects the visit overload for ReconnectAccountSuccess at compile
     * time.
     */
    @Override
    public void accept(TaskSuccessResultVisitor visitor) {
    	visitor.visit(this);
    }

}
