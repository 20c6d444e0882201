package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The task completed.
 *
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 *
 * <pre>
 * &lt;complexType name="TaskStatusCompleted">
 *   &lt;complexContent>
 *     &lt;extension base="TaskStatusValue">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskStatusCompleted")
public class TaskStatusCompleted extends TaskStatusValue
        implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This type carries no data. The Completed element name alone gives the state, and accept
     * routes it to the completed overload of the visitor.
     */
    @Override
    public void accept(TaskStatusValueVisitor visitor) {
        visitor.visit(this);
    }
}
