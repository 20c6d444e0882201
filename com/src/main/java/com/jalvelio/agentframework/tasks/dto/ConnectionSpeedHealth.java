package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All four values are set independently. Nothing here derives bytesPerSecond from bytesSent and
 * totalTime, so the values can disagree.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionSpeedHealth")
public class ConnectionSpeedHealth implements Serializable
{
	private static final long serialVersionUID = 1L;
	
    /**
     * The XML attribute names are hyphenated, unlike the camel-case field names.
     */
    @XmlAttribute(name = "block-size", required = true)
    protected long blockSize;
    @XmlAttribute(name = "bytes-sent", required = true)
    protected long bytesSent;
    /**
     * No unit is fixed for totalTime here. Primitive longs read 0 when unset.
     */
    @XmlAttribute(name = "total-time", required = true)
    protected long totalTime;
    @XmlAttribute(name = "bytes-per-second", required = true)
    protected long bytesPerSecond;

    /**
     * Gets the value of the blockSize property.
     * 
     */
    public long getBlockSize() {
        return blockSize;
    }

    /**
     * Sets the value of the blockSize property.
     * 
     */
    public void setBlockSize(long value) {
        this.blockSize = value;
    }

    /**
     * Gets the value of the bytesSent property.
     * 
     */
    public long getBytesSent() {
        return bytesSent;
    }

    /**
     * Sets the value of the bytesSent property.
     * 
     */
    public void setBytesSent(long value) {
        this.bytesSent = value;
    }

    /**
     * Gets the value of the totalTime property.
     * 
     */
    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Sets the value of the totalTime property.
     * 
     */
    public void setTotalTime(long value) {
        this.totalTime = value;
    }

    /**
     * Gets the value of the bytesPerSecond property.
     * 
     */
    public long getBytesPerSecond() {
        return bytesPerSecond;
    }

    /**
     * Sets the value of the bytesPerSecond property.
     * 
     */
    public void setBytesPerSecond(long value) {
        this.bytesPerSecond = value;
    }

}
