package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Progress of a task that is enqueued or running on a managed system.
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
 * &lt;complexType name="TaskStatus">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice>
 *         &lt;element ref="Queued"/>
 *         &lt;element ref="Active"/>
 *         &lt;element ref="Completed"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "TaskStatus")
public class TaskStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	// Each subtype gets its own element name instead of xsi:type. A new TaskStatusValue subclass
	// needs an entry here as well as in XmlSeeAlso and the visitor, or it is not mapped to any
	// element. A null value writes no child element.
	@XmlElements({ @XmlElement(name = "Queued", type = TaskStatusQueued.class),
			@XmlElement(name = "Active", type = TaskStatusActive.class),
			@XmlElement(name = "Completed", type = TaskStatusCompleted.class) })
	protected TaskStatusValue value;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link TaskStatusQueued }
	 * {@link TaskStatusActive } {@link TaskStatusCompleted }
	 * 
	 */
	public TaskStatusValue getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link TaskStatusQueued }
	 *            {@link TaskStatusActive } {@link TaskStatusCompleted }
	 * 
	 */
	public void setValue(TaskStatusValue value) {
		this.value = value;
	}

}
