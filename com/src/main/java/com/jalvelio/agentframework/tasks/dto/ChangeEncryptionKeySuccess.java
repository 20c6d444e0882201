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
@XmlType(name = "ChangeEncryptionKeySuccess")
public class ChangeEncryptionKeySuccess 
	extends TaskSuccessResult
	implements Serializable
{
	private static final long serialVersionUID = 1L;
	
    /**
     * If a key is null, JAXB leaves that attribute out of the XML, even though it is marked
     * required.
     */
    @XmlAttribute(name = "oldEncryptionKey", required = true)
    protected String oldEncryptionKey;
    @XmlAttribute(name = "newEncryptionKey", required = true)
    protected String newEncryptionKey;

    /**
     * Gets the value of the oldEncryptionKey property.
     * 
     */
    public String getOldEncryptionKey() {
        return oldEncryptionKey;
    }

    /**
     * Sets the value of the oldEncryptionKey property.
     * 
     */
    public void setOldEncryptionKey(String value) {
        this.oldEncryptionKey = value;
    }

    /**
     * Gets the value of the newEncryptionKey property.
     * 
     */
    public String getNewEncryptionKey() {
        return newEncryptionKey;
    }

    /**
     * Sets the value of the newEncryptionKey property.
     * 
     */
    public void setNewEncryptionKey(String value) {
        this.newEncryptionKey = value;
    }

	/**
	 * Double dispatch selects the visitor overload for ChangeEncryptionKeySuccess.
	 */
	@Override
	public void accept(TaskSuccessResultVisitor v) {
		v.visit (this);
	}

}
