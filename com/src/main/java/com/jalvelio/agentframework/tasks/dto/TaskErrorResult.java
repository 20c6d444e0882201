package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An error that caused the task to fail.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskErrorResult")
public class TaskErrorResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The exit code is required but primitive, so a missing attribute unmarshals as 0.
	 */
	@XmlAttribute(name = "exitCode", required = true)
	protected int exitCode;
	@XmlAttribute(name = "message")
	protected String message;

	/**
	 * Gets the value of the exitCode property.
	 * 
	 */
	public int getExitCode() {
		return exitCode;
	}

	/**
	 * Sets the value of the exitCode property.
	 * 
	 */
	public void setExitCode(int value) {
		this.exitCode = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMessage() {
		// Null becomes "" only through this getter. FIELD access means marshalling reads the
		// field, so a null message still omits the attribute.
		if (message == null) {
			return "";
		}
		else {
			return message;
		}
	}

	/**
	 * Sets the value of the message property.
	 * 
	 */
	public void setMessage(String value) {
		this.message = value;
	}
}
