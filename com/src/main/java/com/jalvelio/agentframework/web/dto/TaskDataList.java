package com.jalvelio.agentframework.web.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "streams" })
@XmlRootElement(name = "TaskDataList")
public class TaskDataList implements Serializable {

	private static final long serialVersionUID = 1L;
	// Each list entry becomes one Stream element, in list order; an empty list writes none.
	@XmlElement(name = "Stream")
	protected List<String> streams;

	/**
	 * Gets the value of the streams property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a fluent set
	 * method for this property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getStreams().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 */
	public List<String> getStreams() {
		// Created on first access, so this never returns null; changes to the returned list go
		// straight into this object.
		if (streams == null) {
			streams = new ArrayList<String>();
		}
		return this.streams;
	}

}
