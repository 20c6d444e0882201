package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ServicePermissionsHealth complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ServicePermissionsHealth">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="display-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="short-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="account-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="install-path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServicePermissionsHealth")
public class ServicePermissionsHealth implements Serializable
{

    /**
     * Fixed version id; changing it breaks deserialization of instances serialized earlier.
     */
    private final static long serialVersionUID = 1L;
    /**
     * The XML names are hyphenated and set explicitly. Renaming a Java field leaves the XML
     * unchanged, but editing a name value changes the wire format.
     */
    @XmlAttribute(name = "display-name", required = true)
    protected String displayName;
    /**
     * All four attributes are required strings, yet each field may be null. A null value drops its
     * attribute, and the output then fails the schema.
     */
    @XmlAttribute(name = "short-name", required = true)
    protected String shortName;
    @XmlAttribute(name = "account-name", required = true)
    protected String accountName;
    /**
     * Stored as given; the path is not checked or normalized here.
     */
    @XmlAttribute(name = "install-path", required = true)
    protected String installPath;

    /**
     * Gets the value of the displayName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the value of the displayName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDisplayName(String value) {
        this.displayName = value;
    }

    /**
     * Gets the value of the shortName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the value of the shortName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortName(String value) {
        this.shortName = value;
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
     * Gets the value of the installPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInstallPath() {
        return installPath;
    }

    /**
     * Sets the value of the installPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInstallPath(String value) {
        this.installPath = value;
    }

}
