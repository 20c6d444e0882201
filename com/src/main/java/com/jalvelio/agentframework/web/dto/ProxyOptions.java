package com.jalvelio.agentframework.web.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ProxyOptions complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProxyOptions", propOrder = { "value" })
public class ProxyOptions implements Serializable {

	private static final long serialVersionUID = 1L;
	// Holds at most one proxy. The element name, Http or Socks, picks the class on unmarshal, and
	// the runtime class picks the name on marshal; null writes no element.
	@XmlElements({ @XmlElement(name = "Http", type = HttpProxy.class),
			@XmlElement(name = "Socks", type = SocksProxy.class) })
	protected Proxy value;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link HttpProxy } {@link SocksProxy }
	 * 
	 */
	public Proxy getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link HttpProxy } {@link SocksProxy }
	 * 
	 */
	public void setValue(Proxy value) {
		this.value = value;
	}

}
