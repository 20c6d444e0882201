package com.jalvelio.agentframework.web.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Proxy complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Proxy")
@XmlSeeAlso({ HttpProxy.class, SocksProxy.class })
public abstract class Proxy implements Serializable {

	// Abstract base of HttpProxy and SocksProxy; @XmlSeeAlso makes JAXB bind both subclasses
	// together with this type.
	private static final long serialVersionUID = 1L;
	@XmlAttribute(name = "hostName", required = true)
	protected String hostName;
	// Integer so an absent attribute stays null; getHostPort maps null to 1080 for both proxy
	// kinds.
	@XmlAttribute(name = "hostPort")
	protected Integer hostPort;
	@XmlAttribute(name = "userName", required = true)
	protected String userName;
	@XmlAttribute(name = "password", required = true)
	protected String password;

	/**
	 * Gets the value of the hostName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Sets the value of the hostName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHostName(String value) {
		this.hostName = value;
	}

	/**
	 * Gets the value of the hostPort property.
	 * 
	 */
	public int getHostPort() {
		// A missing or null port reads as 1080 whether the proxy is Http or Socks.
		if (hostPort == null) {
			return 1080;
		} else {
			return hostPort;
		}
	}

	/**
	 * Sets the value of the hostPort property.
	 * 
	 */
	public void setHostPort(Integer value) {
		// Passing null drops the attribute and restores the 1080 default.
		this.hostPort = value;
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

	// Each subclass calls its matching ProxyVisitor overload, so a new subclass needs a new visit
	// method there.
	public abstract void accept(ProxyVisitor v);
}
