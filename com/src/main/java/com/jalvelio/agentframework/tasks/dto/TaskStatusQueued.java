package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The task is queued for execution.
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
 * &lt;complexType name="TaskStatusQueued">
 *   &lt;complexContent>
 *     &lt;extension base="TaskStatusValue">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskStatusQueued")
public class TaskStatusQueued extends TaskStatusValue
	implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This type carries no data. The Queued element name alone marks the state, and this override
     * sends it to visit(TaskStatusQueued).
     */
    @Override
    public void accept(TaskStatusValueVisitor visitor) {
        visitor.visit(this);
    }

}
