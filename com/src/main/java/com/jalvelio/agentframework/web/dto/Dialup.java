package com.jalvelio.agentframework.web.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Dialup complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Dialup")
public class Dialup implements Serializable {

	/**
	 * Java serialization checks this value on read, so change it when the fields change
	 * incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All three attributes are required by the schema, yet the fields and setters take null; set
	 * every one before marshalling.
	 */
	@XmlAttribute(name = "connection", required = true)
	protected String connection;
	@XmlAttribute(name = "userName", required = true)
	protected String userName;
	@XmlAttribute(name = "password", required = true)
	protected String password;

	/**
	 * Gets the value of the connection property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConnection() {
		return connection;
	}

	/**
	 * Sets the value of the connection property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConnection(String value) {
		this.connection = value;
	}

	/**
	 * Gets the value of the userName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the value of the userName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserName(String value) {
		this.userName = value;
	}

	/**
	 * Gets the value of the password property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the value of the password property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPassword(String value) {
		this.password = value;
	}

}
