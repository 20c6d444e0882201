package com.jalvelio.agentframework.web.dto;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "LastBackupInfo")
public class LastBackupInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Written as an xs:dateTime attribute through Adapter1; a null date leaves the attribute out.
	 */
	@XmlAttribute(name = "date")
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Date date;
	@XmlAttribute(name = "backupSetId")
	protected String backupSetId;
	/**
	 * Primitive boolean, so an unset value reads as false and is always written, unlike the
	 * optional date and backupSetId.
	 */
	@XmlAttribute(name = "available", required = true)
	protected boolean available;

	/**
	 * Gets the value of the date property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Sets the value of the date property.
	 * 
	 * @param value
	 *            allowed object is {@link Date }
	 * 
	 */
	public void setDate(Date value) {
		this.date = value;
	}

	/**
	 * Gets the value of the backupSetId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBackupSetId() {
		return backupSetId;
	}

	/**
	 * Sets the value of the backupSetId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBackupSetId(String value) {
		this.backupSetId = value;
	}

	/**
	 * Gets the value of the available property.
	 * 
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * Sets the value of the available property.
	 * 
	 */
	public void setAvailable(boolean value) {
		this.available = value;
	}

}
