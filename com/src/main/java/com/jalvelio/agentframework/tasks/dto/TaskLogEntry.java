package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A structured log entry from a task.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskLogEntry")
public class TaskLogEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both attributes are marked required, but only a schema-validating unmarshaller enforces
     * that. Otherwise a missing one leaves the field null, and the getters return it unchanged.
     */
    @XmlAttribute(name = "level", required = true)
    protected TaskLogLevel level;
    @XmlAttribute(name = "message", required = true)
    protected String message;

    /**
     * Gets the value of the level property.
     * 
     */
    public TaskLogLevel getLevel() {
        return level;
    }

    /**
     * Sets the value of the level property.
     * 
     */
    public void setLevel(TaskLogLevel value) {
        this.level = value;
    }

    /**
     * Gets the value of the message property.
     * 
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     */
    public void setMessage(String value) {
        this.message = value;
    }

}
