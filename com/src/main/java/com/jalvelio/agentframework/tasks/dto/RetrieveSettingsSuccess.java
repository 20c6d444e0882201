package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RetrieveSettingsSuccess complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RetrieveSettingsSuccess">
 *   &lt;complexContent>
 *     &lt;extension base="{}TaskSuccessResult">
 *       &lt;sequence>
 *         &lt;element name="Profile" type="{}Profile" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="groupName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="accountName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="accountGuid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="accountLimit" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="accountHardLimit" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="registered" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="displayAdvert" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="accountServerName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="accountServerPort" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="storageServerName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="storageServerPort" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="slaveAccountServerName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="latestSupportedProtocolVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetrieveSettingsSuccess", propOrder = {
    "profile"
})
public class RetrieveSettingsSuccess
    extends TaskSuccessResult
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Optional element; null leaves it out. It is the only child element; everything else is an
    // attribute.
    @XmlElement(name = "Profile")
    protected Profile profile;
    // The required strings below are still nullable here; a null value drops the attribute and the
    // output then fails the schema.
    @XmlAttribute(name = "groupName", required = true)
    protected String groupName;
    @XmlAttribute(name = "accountName", required = true)
    protected String accountName;
    @XmlAttribute(name = "accountGuid", required = true)
    protected String accountGuid;
    // Both limits are primitive longs with no relation enforced between them, so an absent
    // attribute reads as 0.
    @XmlAttribute(name = "accountLimit", required = true)
    protected long accountLimit;
    @XmlAttribute(name = "accountHardLimit", required = true)
    protected long accountHardLimit;
    @XmlAttribute(name = "registered", required = true)
    protected boolean registered;
    @XmlAttribute(name = "displayAdvert", required = true)
    protected boolean displayAdvert;
    @XmlAttribute(name = "accountServerName", required = true)
    protected String accountServerName;
    // Stored as a plain int with no range check, so values outside 0 to 65535 pass through
    // unchanged.
    @XmlAttribute(name = "accountServerPort", required = true)
    protected int accountServerPort;
    @XmlAttribute(name = "storageServerName", required = true)
    protected String storageServerName;
    // Same as accountServerPort: a plain int with no range check, and 0 when the attribute is
    // absent.
    @XmlAttribute(name = "storageServerPort", required = true)
    protected int storageServerPort;
    // The only optional attribute; null means it was not sent.
    @XmlAttribute(name = "slaveAccountServerName")
    protected String slaveAccountServerName;
    // Primitive int, so an absent attribute reads as 0.
    @XmlAttribute(name = "latestSupportedProtocolVersion", required = true)
    protected int latestSupportedProtocolVersion;

    /**
     * Gets the value of the profile property.
     * 
     * @return
     *     possible object is
     *     {@link Profile }
     *     
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * Sets the value of the profile property.
     * 
     * @param value
     *     allowed object is
     *     {@link Profile }
     *     
     */
    public void setProfile(Profile value) {
        this.profile = value;
    }

    /**
     * Gets the value of the groupName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Sets the value of the groupName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupName(String value) {
        this.groupName = value;
    }

    /**
     * Gets the value of the accountName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * Sets the value of the accountName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccountName(String value) {
        this.accountName = value;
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

    /**
     * Gets the value of the accountHardLimit property.
     * 
     */
    public long getAccountHardLimit() {
        return accountHardLimit;
    }

    /**
     * Sets the value of the accountHardLimit property.
     * 
     */
    public void setAccountHardLimit(long value) {
        this.accountHardLimit = value;
    }

    /**
     * Gets the value of the registered property.
     * 
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * Sets the value of the registered property.
     * 
     */
    public void setRegistered(boolean value) {
        this.registered = value;
    }

    /**
     * Gets the value of the displayAdvert property.
     * 
     */
    public boolean isDisplayAdvert() {
        return displayAdvert;
    }

    /**
     * Sets the value of the displayAdvert property.
     * 
     */
    public void setDisplayAdvert(boolean value) {
        this.displayAdvert = value;
    }

    /**
     * Gets the value of the accountServerName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccountServerName() {
        return accountServerName;
    }

    /**
     * Sets the value of the accountServerName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccountServerName(String value) {
        this.accountServerName = value;
    }

    /**
     * Gets the value of the accountServerPort property.
     * 
     */
    public int getAccountServerPort() {
        return accountServerPort;
    }

    /**
     * Sets the value of the accountServerPort property.
     * 
     */
    public void setAccountServerPort(int value) {
        this.accountServerPort = value;
    }

    /**
     * Gets the value of the storageServerName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStorageServerName() {
        return storageServerName;
    }

    /**
     * Sets the value of the storageServerName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStorageServerName(String value) {
        this.storageServerName = value;
    }

    /**
     * Gets the value of the storageServerPort property.
     * 
     */
    public int getStorageServerPort() {
        return storageServerPort;
    }

    /**
     * Sets the value of the storageServerPort property.
     * 
     */
    public void setStorageServerPort(int value) {
        this.storageServerPort = value;
    }

    /**
     * Gets the value of the slaveAccountServerName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSlaveAccountServerName() {
        return slaveAccountServerName;
    }

    /**
     * Sets the value of the slaveAccountServerName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSlaveAccountServerName(String value) {
        this.slaveAccountServerName = value;
    }

    /**
     * Gets the value of the latestSupportedProtocolVersion property.
     * 
     */
    public int getLatestSupportedProtocolVersion() {
        return latestSupportedProtocolVersion;
    }

    /**
     * Sets the value of the latestSupportedProtocolVersion property.
     * 
     */
    public void setLatestSupportedProtocolVersion(int value) {
        this.latestSupportedProtocolVersion = value;
    }
    
    // The static type of this selects the visit overload for RetrieveSettingsSuccess.
    @Override
    public void accept(TaskSuccessResultVisitor visitor) {
    	visitor.visit(this);
    }

}
