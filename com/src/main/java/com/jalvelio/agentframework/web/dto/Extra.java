/*
 * One key/value pair from an account request's extra map, as an XML type: the key is a required
 * attribute and the value an optional one. JAXB maps the fields directly, and the accessors add no
 * checks.
 */
package com.jalvelio.agentframework.web.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Extra complex type: one entry of the extra key/value map of an account request.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Extra")
public class Extra implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here checks the key for null or for duplicates among a request's entries.
	 */
	@XmlAttribute(name = "key", required = true)
	protected String key;
	/**
	 * A null value leaves the attribute out of the written XML.
	 */
	@XmlAttribute(name = "value")
	protected String value;

	/**
	 * Gets the value of the key property.
	 * 
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the value of the key property.
	 * 
	 */
	public void setKey(String value) {
		this.key = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
