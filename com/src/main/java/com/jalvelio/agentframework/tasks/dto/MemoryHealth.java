package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MemoryHealth complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MemoryHealth">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="last-total" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="last-free" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="last-max" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="max-total" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="min-free" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="max-max" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemoryHealth")
public class MemoryHealth implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * All six values are primitive longs, so any absent attribute reads back as 0. Nothing here
     * checks how they relate, and the setters accept any long, including negatives.
     */
    @XmlAttribute(name = "last-total", required = true)
    protected long lastTotal;
    @XmlAttribute(name = "last-free", required = true)
    protected long lastFree;
    @XmlAttribute(name = "last-max", required = true)
    protected long lastMax;
    /**
     * The max-total, min-free and max-max values are stored as given; this class computes no
     * running maximum or minimum.
     */
    @XmlAttribute(name = "max-total", required = true)
    protected long maxTotal;
    @XmlAttribute(name = "min-free", required = true)
    protected long minFree;
    @XmlAttribute(name = "max-max", required = true)
    protected long maxMax;

    /**
     * Gets the value of the lastTotal property.
     * 
     */
    public long getLastTotal() {
        return lastTotal;
    }

    /**
     * Sets the value of the lastTotal property.
     * 
     */
    public void setLastTotal(long value) {
        this.lastTotal = value;
    }

    /**
     * Gets the value of the lastFree property.
     * 
     */
    public long getLastFree() {
        return lastFree;
    }

    /**
     * Sets the value of the lastFree property.
     * 
     */
    public void setLastFree(long value) {
        this.lastFree = value;
    }

    /**
     * Gets the value of the lastMax property.
     * 
     */
    public long getLastMax() {
        return lastMax;
    }

    /**
     * Sets the value of the lastMax property.
     * 
     */
    public void setLastMax(long value) {
        this.lastMax = value;
    }

    /**
     * Gets the value of the maxTotal property.
     * 
     */
    public long getMaxTotal() {
        return maxTotal;
    }

    /**
     * Sets the value of the maxTotal property.
     * 
     */
    public void setMaxTotal(long value) {
        this.maxTotal = value;
    }

    /**
     * Gets the value of the minFree property.
     * 
     */
    public long getMinFree() {
        return minFree;
    }

    /**
     * Sets the value of the minFree property.
     * 
     */
    public void setMinFree(long value) {
        this.minFree = value;
    }

    /**
     * Gets the value of the maxMax property.
     * 
     */
    public long getMaxMax() {
        return maxMax;
    }

    /**
     * Sets the value of the maxMax property.
     * 
     */
    public void setMaxMax(long value) {
        this.maxMax = value;
    }

}
