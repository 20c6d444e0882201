package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The final result of finishing a task.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * 
 * <pre>
 * &lt;complexType name="TaskResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice>
 *         &lt;element ref="Success"/>
 *         &lt;element ref="Error"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "success", "error" })
@XmlRootElement(name = "TaskResult")
public class TaskResult implements Serializable {

    private static final long serialVersionUID = 1L;

    // This field is declared as the abstract TaskSuccessResult, so the concrete subclass is
    // written with an xsi:type attribute. That subclass must be listed in the XmlSeeAlso of
    // TaskSuccessResult to be read back.
    @XmlElement(name = "Success")
    protected TaskSuccessResult success;
    // The schema fragment makes Success and Error a choice, so a valid document holds only one.
    // The setters do not clear the other field, and both may be null.
    @XmlElement(name = "Error")
    protected TaskErrorResult error;

    /**
     * Gets the value of the success property.
     * 
     * @return possible object is {@link TaskSuccessResult }
     * 
     */
    public TaskSuccessResult getSuccess() {
        return success;
    }

    /**
     * Sets the value of the success property.
     * 
     * @param value
     *            allowed object is {@link TaskSuccessResult }
     * 
     */
    public void setSuccess(TaskSuccessResult value) {
        this.success = value;
    }

    /**
     * Gets the value of the error property.
     * 
     * @return possible object is {@link TaskErrorResult }
     * 
     */
    public TaskErrorResult getError() {
        return error;
    }

    /**
     * Sets the value of the error property.
     * 
     * @param value
     *            allowed object is {@link TaskErrorResult }
     * 
     */
    public void setError(TaskErrorResult value) {
        this.error = value;
    }

}
