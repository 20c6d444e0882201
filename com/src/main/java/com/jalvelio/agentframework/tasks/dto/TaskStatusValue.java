package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Baseclass for descriptions of a task that is enqueued or running on a managed system.
 *
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 *
 * <pre>
 * &lt;complexType name="TaskStatusValue">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskStatusValue")
@XmlSeeAlso({TaskStatusQueued.class, TaskStatusActive.class, TaskStatusCompleted.class})
public abstract class TaskStatusValue implements Serializable {

    private static final long serialVersionUID = 1L;

    // Subclasses implement this as visitor.visit(this), so the visitor receives the concrete type.
    // Each new subclass also needs a visitor overload and a place in XmlSeeAlso above.
    public abstract void accept(TaskStatusValueVisitor visitor);
}
