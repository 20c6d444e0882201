package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 *
 * <pre>
 * &lt;complexType name="TaskStatusActive">
 *   &lt;complexContent>
 *     &lt;extension base="TaskStatusValue">
 *       &lt;sequence>
 *         &lt;element ref="AllProgress"/>
 *         &lt;element ref="SubProgress"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskStatusActive", propOrder = {"allProgress", "subProgress"})
public class TaskStatusActive extends TaskStatusValue
        implements Serializable {

    private static final long serialVersionUID = 1L;

    // propOrder lists field names, not element names, and keeps AllProgress before SubProgress as
    // the schema sequence requires. Renaming a field without updating propOrder makes the JAXB
    // context fail to build.
    @XmlElement(name = "AllProgress", required = true)
    protected TaskProgress allProgress;
    // Both elements are required by the schema, but unmarshalling without validation leaves a
    // missing one null.
    @XmlElement(name = "SubProgress", required = true)
    protected TaskProgress subProgress;

    /**
     * Gets the value of the allProgress property.
     *
     * @return possible object is {@link TaskProgress }
     * {@link TaskProgress }
     */
    public TaskProgress getAllProgress() {
        return allProgress;
    }

    /**
     * Sets the value of the allProgress property.
     *
     * @param value allowed object is {@link TaskProgress }
     *              {@link TaskProgress }
     */
    public void setAllProgress(TaskProgress value) {
        this.allProgress = value;
    }

    /**
     * Gets the value of the subProgress property.
     *
     * @return possible object is {@link TaskProgress }
     * {@link TaskProgress }
     */
    public TaskProgress getSubProgress() {
        return subProgress;
    }

    /**
     * Sets the value of the subProgress property.
     *
     * @param value allowed object is {@link TaskProgress }
     *              {@link TaskProgress }
     */
    public void setSubProgress(TaskProgress value) {
        this.subProgress = value;
    }

    // Each subclass must override this itself. visit(this) picks the overload from the static
    // type, and there is no visit(TaskStatusValue) to fall back on.
    @Override
    public void accept(TaskStatusValueVisitor visitor) {
        visitor.visit(this);
    }
}
