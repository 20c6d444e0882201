package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Success result with four required long counts. It is written under a TaskSuccessResult-typed
 * element, so the document names this type through xsi:type. It must stay listed in the XmlSeeAlso
 * of TaskSuccessResult to be read back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SizeCalcSuccess")
public class SizeCalcSuccess extends TaskSuccessResult
	implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Without schema validation, an attribute missing on unmarshal reads as 0, the same as a real
	 * zero count.
	 */
	@XmlAttribute(name = "itemCount", required = true)
    protected long itemCount;
    @XmlAttribute(name = "linkCount", required = true)
    protected long linkCount;
    @XmlAttribute(name = "nodeCount", required = true)
    protected long nodeCount;
    @XmlAttribute(name = "totalSize", required = true)
    protected long totalSize;

    /**
     * Gets the value of the itemCount property.
     * 
     */
    public long getItemCount() {
        return itemCount;
    }

    /**
     * Sets the value of the itemCount property.
     * 
     */
    public void setItemCount(long value) {
        this.itemCount = value;
    }

    /**
     * Gets the value of the linkCount property.
     * 
     */
    public long getLinkCount() {
        return linkCount;
    }

    /**
     * Sets the value of the linkCount property.
     * 
     */
    public void setLinkCount(long value) {
        this.linkCount = value;
    }

    /**
     * Gets the value of the nodeCount property.
     * 
     */
    public long getNodeCount() {
        return nodeCount;
    }

    /**
     * Sets the value of the nodeCount property.
     * 
     */
    public void setNodeCount(long value) {
        this.nodeCount = value;
    }

    /**
     * Gets the value of the totalSize property.
     * 
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Sets the value of the totalSize property.
     * 
     */
    public void setTotalSize(long value) {
        this.totalSize = value;
    }

	/**
	 * Calls the SizeCalcSuccess overload of the visitor, which is chosen at compile time from the
	 * type of this.
	 */
	@Override
	public void accept(TaskSuccessResultVisitor visitor) {
        visitor.visit(this);
	}
}
