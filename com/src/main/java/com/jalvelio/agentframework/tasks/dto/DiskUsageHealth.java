package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Only total and free space are stored. Used space is total minus free: a total of 500 with 120
 * free gives 380 used.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DiskUsageHealth")
public class DiskUsageHealth implements Serializable
{
	private static final long serialVersionUID = 1L;
	
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Both values are primitive longs, so an unset value reads as 0, not as missing.
     */
    @XmlAttribute(name = "total-space", required = true)
    protected long totalSpace;
    @XmlAttribute(name = "free-space", required = true)
    protected long freeSpace;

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

    /**
     * Gets the value of the totalSpace property.
     * 
     */
    public long getTotalSpace() {
        return totalSpace;
    }

    /**
     * Sets the value of the totalSpace property.
     * 
     */
    public void setTotalSpace(long value) {
        this.totalSpace = value;
    }

    /**
     * Gets the value of the freeSpace property.
     * 
     */
    public long getFreeSpace() {
        return freeSpace;
    }

    /**
     * Sets the value of the freeSpace property.
     * 
     */
    public void setFreeSpace(long value) {
        this.freeSpace = value;
    }

}
