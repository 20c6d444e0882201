package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of queued and active tasks.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 *
 * <pre>
 * &lt;complexType name="TaskStatusList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="Task" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"tasks"})
@XmlRootElement(name = "TaskStatusList")
public class TaskStatusList implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "Task")
    protected List<TaskStatusListEntry> tasks;

    /**
     * Gets the value of the tasks property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any
     * modification you make to the returned list will be present inside the JAXB object. This is
     * why there is not a <CODE>set</CODE> method for the tasks property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <p/>
     *
     * <pre>
     * getTasks().add(newItem);
     * </pre>
     *
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link TaskStatusListEntry }
     */
    public List<TaskStatusListEntry> getTasks() {
        // The list is created lazily, so callers never get null, even after unmarshalling a list
        // with no Task elements. It is live and has no setter, so add, remove or clear on it
        // directly. An empty list marshals as an empty TaskStatusList element, which minOccurs 0
        // allows.
        if (tasks == null) {
            tasks = new ArrayList<TaskStatusListEntry>();
        }
        return this.tasks;
    }

}
