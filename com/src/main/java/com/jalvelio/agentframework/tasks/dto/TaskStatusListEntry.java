package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Task status list entry that also includes the task identifier.
 * 
 * <p/>
 * 
 * <p/>
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <p/>
 * 
 * <pre>
 * &lt;complexType name="TaskStatusListEntry">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="TaskStatus"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskStatusListEntry", propOrder = { "taskStatus" })
public class TaskStatusListEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	// The schema requires this element, but without validation a missing TaskStatus leaves the
	// field null. The wrapped value may itself be null.
	@XmlElement(name = "TaskStatus", required = true)
	protected TaskStatus taskStatus;
	// The schema types id as xs:ID, which must be unique within a document and be a valid XML
	// name. This String field and its setter check neither. If the attribute is missing on
	// unmarshal without validation, the field stays null.
	@XmlAttribute(name = "id", required = true)
	protected String id;

	/**
	 * Gets the value of the taskStatus property.
	 * 
	 * @return possible object is {@link TaskStatus }
	 * 
	 */
	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	/**
	 * Sets the value of the taskStatus property.
	 * 
	 * @param value
	 *            allowed object is {@link TaskStatus }
	 * 
	 */
	public void setTaskStatus(TaskStatus value) {
		this.taskStatus = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

}
