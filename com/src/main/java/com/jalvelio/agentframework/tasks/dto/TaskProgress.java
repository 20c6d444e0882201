/*
 * Serializable XML type that reports how far a task has got: a required position against a
 * required maximum, plus an optional message. It has no root element annotation, so JAXB writes it
 * only as the content of an element declared elsewhere. JAXB reads and writes the fields directly,
 * and the setters store any value without checks.
 */
package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskProgress complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TaskProgress">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="maximum" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="position" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="message" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskProgress")
public class TaskProgress implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing here keeps position within 0 to maximum, and a maximum of 0 is accepted. Code that
     * computes a share such as position * 100 / maximum (3 of 12 gives 25) must guard against 0.
     */
    @XmlAttribute(name = "maximum", required = true)
    protected int maximum;
    @XmlAttribute(name = "position", required = true)
    protected int position;
    /**
     * Optional; a null message is left out of the written XML.
     */
    @XmlAttribute(name = "message")
    protected String message;

    /**
     * Gets the value of the maximum property.
     * 
     */
    public int getMaximum() {
        return maximum;
    }

    /**
     * Sets the value of the maximum property.
     * 
     */
    public void setMaximum(int value) {
        this.maximum = value;
    }

    /**
     * Gets the value of the position property.
     * 
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the value of the position property.
     * 
     */
    public void setPosition(int value) {
        this.position = value;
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
