package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ServiceRightsHealth complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ServiceRightsHealth">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Permissions" type="{}ServicePermissionsHealth"/>
 *         &lt;element name="WriteAccess" type="{}ServiceWriteAccessHealth"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceRightsHealth", propOrder = {
    "permissions",
    "writeAccess"
})
public class ServiceRightsHealth implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Required by the schema, but the field starts null. Marshalling with it null leaves the
    // element out, which the schema rejects.
    @XmlElement(name = "Permissions", required = true)
    protected ServicePermissionsHealth permissions;
    // Must follow Permissions; propOrder fixes that sequence. Like Permissions, it is required by
    // the schema but starts null.
    @XmlElement(name = "WriteAccess", required = true)
    protected ServiceWriteAccessHealth writeAccess;

    /**
     * Gets the value of the permissions property.
     * 
     * @return
     *     possible object is
     *     {@link ServicePermissionsHealth }
     *     
     */
    public ServicePermissionsHealth getPermissions() {
        return permissions;
    }

    /**
     * Sets the value of the permissions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServicePermissionsHealth }
     *     
     */
    public void setPermissions(ServicePermissionsHealth value) {
        this.permissions = value;
    }

    /**
     * Gets the value of the writeAccess property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceWriteAccessHealth }
     *     
     */
    public ServiceWriteAccessHealth getWriteAccess() {
        return writeAccess;
    }

    /**
     * Sets the value of the writeAccess property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceWriteAccessHealth }
     *     
     */
    public void setWriteAccess(ServiceWriteAccessHealth value) {
        this.writeAccess = value;
    }

}
