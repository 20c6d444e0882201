package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso brings both concrete subclasses into any JAXB context built for this type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectAccountSuccess")
@XmlSeeAlso({
    CreateAccountSuccess.class,
    ReconnectAccountSuccess.class
})
public abstract class ConnectAccountSuccess 
	extends TaskSuccessResult
	implements Serializable
{
	private static final long serialVersionUID = 1L;
	
    // A boolean defaults to false, so an unset value reads as not registered.
    @XmlAttribute(name = "accountRegistered", required = true)
    protected boolean accountRegistered;
    @XmlAttribute(name = "accountGuid", required = true)
    protected String accountGuid;
    // The limit is held as a long, so values beyond the int range are kept.
    @XmlAttribute(name = "accountLimit", required = true)
    protected long accountLimit;

    /**
     * Gets the value of the accountRegistered property.
     * 
     */
    public boolean isAccountRegistered() {
        return accountRegistered;
    }

    /**
     * Sets the value of the accountRegistered property.
     * 
     */
    public void setAccountRegistered(boolean value) {
        this.accountRegistered = value;
    }

    /**
     * Gets the value of the accountGuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccountGuid() {
        return accountGuid;
    }

    /**
     * Sets the value of the accountGuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccountGuid(String value) {
        this.accountGuid = value;
    }

    /**
     * Gets the value of the accountLimit property.
     * 
     */
    public long getAccountLimit() {
        return accountLimit;
    }

    /**
     * Sets the value of the accountLimit property.
     * 
     */
    public void setAccountLimit(long value) {
        this.accountLimit = value;
    }
}
