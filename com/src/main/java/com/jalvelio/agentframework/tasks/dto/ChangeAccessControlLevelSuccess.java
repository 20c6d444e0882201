package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB binds the fields directly and does not call these getters or setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChangeAccessControlLevelSuccess")
public class ChangeAccessControlLevelSuccess 
	extends TaskSuccessResult
	implements Serializable
{
	private static final long serialVersionUID = 1L;
    /**
     * An unset int is 0, so a missing level and level 0 look the same.
     */
    @XmlAttribute(name = "oldLevel", required = true)
    protected int oldLevel;
    @XmlAttribute(name = "newLevel", required = true)
    protected int newLevel;

    /**
     * Gets the value of the oldLevel property.
     * 
     */
    public int getOldLevel() {
        return oldLevel;
    }

    /**
     * Sets the value of the oldLevel property.
     * 
     */
    public void setOldLevel(int value) {
        this.oldLevel = value;
    }

    /**
     * Gets the value of the newLevel property.
     * 
     */
    public int getNewLevel() {
        return newLevel;
    }

    /**
     * Sets the value of the newLevel property.
     * 
     */
    public void setNewLevel(int value) {
        this.newLevel = value;
    }

	/**
	 * Double dispatch selects the visitor overload for this exact type.
	 */
	@Override
	public void accept(TaskSuccessResultVisitor v) {
		v.visit(this);
		
	}
}
