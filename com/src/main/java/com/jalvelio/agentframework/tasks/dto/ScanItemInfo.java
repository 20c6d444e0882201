/*
 * Maps the ScanItemInfo XML element, which carries one scanned item's path and size as two
 * required attributes, to a serializable Java bean. The FIELD access type makes JAXB read and
 * write the fields directly. The getters and setters therefore only serve Java callers, and they
 * add no checks.
 */
package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="size" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ScanItemInfo")
public class ScanItemInfo implements Serializable
{

    /**
     * Fixed serialization version; if it changes, objects serialized before the change fail to
     * deserialize.
     */
    private final static long serialVersionUID = 1L;
    /**
     * A null path is left out of the written XML, even though the schema requires the attribute.
     */
    @XmlAttribute(name = "path", required = true)
    protected String path;
    /**
     * A primitive, so it is always written; an object whose size was never set holds 0 and writes
     * size="0".
     */
    @XmlAttribute(name = "size", required = true)
    protected long size;

    /**
     * Gets the value of the path property.
     * 
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the size property.
     * 
     */
    public long getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     */
    public void setSize(long value) {
        this.size = value;
    }

}
