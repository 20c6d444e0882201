package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB binds the fields directly, not through the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChangeAccountPasswordSuccess")
public class ChangeAccountPasswordSuccess 
	extends TaskSuccessResult
	implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * A null value is left out of the XML, even though the attribute is marked required.
	 */
	@XmlAttribute(name = "oldPassword", required = true)
    protected String oldPassword;
    @XmlAttribute(name = "newPassword", required = true)
    protected String newPassword;

    /**
     * Gets the value of the oldPassword property.
     * 
     */
    public String getOldPassword() {
        return oldPassword;
    }

    /**
     * Sets the value of the oldPassword property.
     * 
     */
    public void setOldPassword(String value) {
        this.oldPassword = value;
    }

    /**
     * Gets the value of the newPassword property.
     * 
     */
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Sets the value of the newPassword property.
     * 
     */
    public void setNewPassword(String value) {
        this.newPassword = value;
    }

	/**
	 * Double dispatch selects the visitor overload for this exact type.
	 */
	@Override
	public void accept(TaskSuccessResultVisitor v) {
		
		v.visit (this);
	}

}
