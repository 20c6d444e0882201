package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A page of log entries.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entries" })
@XmlRootElement(name = "TaskLogPage")
public class TaskLogPage implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "Entry")
    protected List<TaskLogEntry> entries;
    // Nothing here ties the two indexes to each other or to the number of entries. Whatever is set
    // is written as is.
    @XmlAttribute(name = "firstEntryIndex", required = true)
    protected int firstEntryIndex;
    @XmlAttribute(name = "lastEntryIndex", required = true)
    protected int lastEntryIndex;

    /**
     * Gets the value of the entries property.
     * 
     */
    public List<TaskLogEntry> getEntries() {
        // The list is created lazily, so callers never get null. The returned list is live and is
        // the only way to change entries, since there is no setter. An empty list writes no Entry
        // elements, and reading such a page back leaves the field null until this runs.
        if (entries == null) {
            entries = new ArrayList<TaskLogEntry>();
        }
        return this.entries;
    }

    /**
     * Gets the value of the firstEntryIndex property.
     * 
     */
    public int getFirstEntryIndex() {
        return firstEntryIndex;
    }

    /**
     * Sets the value of the firstEntryIndex property.
     * 
     */
    public void setFirstEntryIndex(int value) {
        this.firstEntryIndex = value;
    }

    /**
     * Gets the value of the lastEntryIndex property.
     * 
     */
    public int getLastEntryIndex() {
        return lastEntryIndex;
    }

    /**
     * Sets the value of the lastEntryIndex property.
     * 
     */
    public void setLastEntryIndex(int value) {
        this.lastEntryIndex = value;
    }

}
