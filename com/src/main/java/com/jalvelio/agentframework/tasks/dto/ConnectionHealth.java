/*
 * JAXB holder for one ConnectionSpeedHealth, written as a Speed child element.
 */
package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB binds the field directly, bypassing getter and setter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectionHealth", propOrder = {
    "speed"
})
public class ConnectionHealth implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	// Optional element; speed stays null when absent.
	@XmlElement(name = "Speed")
    protected ConnectionSpeedHealth speed;

    public ConnectionSpeedHealth getSpeed() {
        return speed;
    }

    public void setSpeed(ConnectionSpeedHealth value) {
        this.speed = value;
    }

}
