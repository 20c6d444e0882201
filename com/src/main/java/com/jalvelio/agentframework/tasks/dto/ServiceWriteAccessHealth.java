package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Health info indicating which local server services have write access.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceWriteAccessHealth")
public class ServiceWriteAccessHealth implements Serializable {

    /**
     * Fixed at 1. Changing it makes earlier Java-serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * FIELD access binds the fields directly. A primitive boolean is always written. An absent
     * attribute on unmarshal stays false unless a schema is set on the unmarshaller, so false
     * cannot tell "no write access" apart from "not reported".
     */
    @XmlAttribute(name = "cache", required = true)
    protected boolean cache;
    @XmlAttribute(name = "temp", required = true)
    protected boolean temp;
    @XmlAttribute(name = "logs", required = true)
    protected boolean logs;
    @XmlAttribute(name = "database", required = true)
    protected boolean database;

    /**
     * Gets the value of the cache property.
     * 
     */
    public boolean isCache() {
        return cache;
    }

    /**
     * Sets the value of the cache property.
     * 
     */
    public void setCache(boolean value) {
        this.cache = value;
    }

    /**
     * Gets the value of the temp property.
     * 
     */
    public boolean isTemp() {
        return temp;
    }

    /**
     * Sets the value of the temp property.
     * 
     */
    public void setTemp(boolean value) {
        this.temp = value;
    }

    /**
     * Gets the value of the logs property.
     * 
     */
    public boolean isLogs() {
        return logs;
    }

    /**
     * Sets the value of the logs property.
     * 
     */
    public void setLogs(boolean value) {
        this.logs = value;
    }

    /**
     * Gets the value of the database property.
     * 
     */
    public boolean isDatabase() {
        return database;
    }

    /**
     * Sets the value of the database property.
     * 
     */
    public void setDatabase(boolean value) {
        this.database = value;
    }

}
