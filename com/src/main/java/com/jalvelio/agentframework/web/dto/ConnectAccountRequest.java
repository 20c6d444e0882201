package com.jalvelio.agentframework.web.dto;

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
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "proxy", "dialup", "extra" })
@XmlRootElement(name = "ConnectAccountRequest")
public class ConnectAccountRequest implements Serializable {

	// Java serialization checks this value on read, so change it when the field layout changes
	// incompatibly.
	private static final long serialVersionUID = 1L;
	// Proxy, Dialup and Extra are child elements written in that propOrder; the other fields are
	// attributes of the root element.
	@XmlElement(name = "Proxy")
	protected ProxyOptions proxy;
	@XmlElement(name = "Dialup")
	protected Dialup dialup;
	@XmlElement(name = "Extra")
	protected List<Extra> extra;
	// The required flag is a schema rule only; the setters below still accept null, so callers
	// must fill these before marshalling a valid document.
	@XmlAttribute(name = "serverName", required = true)
	protected String serverName;
	@XmlAttribute(name = "serverPort")
	protected Integer serverPort;
	@XmlAttribute(name = "groupName", required = true)
	protected String groupName;
	@XmlAttribute(name = "groupCreateKey", required = true)
	protected String groupCreateKey;
	@XmlAttribute(name = "accountName", required = true)
	protected String accountName;
	@XmlAttribute(name = "accountPassword", required = true)
	protected String accountPassword;
	@XmlAttribute(name = "accountEncryptionKey", required = true)
	protected String accountEncryptionKey;

	/**
	 * Gets the value of the proxy property.
	 * 
	 * @return possible object is {@link ProxyOptions }
	 * 
	 */
	public ProxyOptions getProxy() {
		return proxy;
	}

	/**
	 * Sets the value of the proxy property.
	 * 
	 * @param value
	 *            allowed object is {@link ProxyOptions }
	 * 
	 */
	public void setProxy(ProxyOptions value) {
		this.proxy = value;
	}

	/**
	 * Gets the value of the dialup property.
	 * 
	 * @return possible object is {@link Dialup }
	 * 
	 */
	public Dialup getDialup() {
		return dialup;
	}

	/**
	 * Sets the value of the dialup property.
	 * 
	 * @param value
	 *            allowed object is {@link Dialup }
	 * 
	 */
	public void setDialup(Dialup value) {
		this.dialup = value;
	}

	/**
	 * Gets the value of the extra property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a fluent set
	 * method for this property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getExtra().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Extra }
	 * 
	 * 
	 */
	public List<Extra> getExtra() {
		// Created on first access, so this never returns null. The list is live: callers add to it
		// directly, and an empty list marshals as no Extra elements.
		if (extra == null) {
			extra = new ArrayList<Extra>();
		}
		return this.extra;
	}

	/**
	 * Gets the value of the serverName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Sets the value of the serverName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setServerName(String value) {
		this.serverName = value;
	}

	/**
	 * Gets the value of the serverPort property.
	 * 
	 */
	public int getServerPort() {
		// A missing or null port reads as 443, so callers cannot tell an absent attribute from an
		// explicit 443.
		if (serverPort == null) {
			return 443;
		} else {
			return serverPort;
		}
	}

	/**
	 * Sets the value of the serverPort property.
	 * 
	 */
	public void setServerPort(Integer value) {
		// Passing null drops the attribute and restores the 443 default.
		this.serverPort = value;
	}

	/**
	 * Gets the value of the groupName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Sets the value of the groupName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroupName(String value) {
		this.groupName = value;
	}

	/**
	 * Gets the value of the groupCreateKey property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroupCreateKey() {
		return groupCreateKey;
	}

	/**
	 * Sets the value of the groupCreateKey property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroupCreateKey(String value) {
		this.groupCreateKey = value;
	}

	/**
	 * Gets the value of the accountName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * Sets the value of the accountName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAccountName(String value) {
		this.accountName = value;
	}

	/**
	 * Gets the value of the accountPassword property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAccountPassword() {
		return accountPassword;
	}

	/**
	 * Sets the value of the accountPassword property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAccountPassword(String value) {
		this.accountPassword = value;
	}

	/**
	 * Gets the value of the accountEncryptionKey property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAccountEncryptionKey() {
		return accountEncryptionKey;
	}

	/**
	 * Sets the value of the accountEncryptionKey property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAccountEncryptionKey(String value) {
		this.accountEncryptionKey = value;
	}

}
