package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Informs the caller that a query finished successfully.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 *
 * <pre>
 * &lt;complexType name="TaskSuccessResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskSuccessResult")
@XmlSeeAlso({HealthCheckSuccess.class, GetBackupDatesSuccess.class, DownloadBackupIndexSuccess.class,
        SearchSuccess.class, GenericServiceTaskSuccess.class, ChangeAccountPasswordSuccess.class,
        RetrieveSettingsSuccess.class, ChangeAccessControlLevelSuccess.class, ConnectAccountSuccess.class,
        ChangeEncryptionKeySuccess.class, SizeCalcSuccess.class})
public abstract class TaskSuccessResult implements Serializable {

    private static final long serialVersionUID = 1L;

    // Subclasses appear in documents only by xsi:type name. A subclass left out of XmlSeeAlso
    // above cannot be unmarshalled unless the JAXB context learns of it some other way. Overrides
    // call visitor.visit(this).
    public abstract void accept(TaskSuccessResultVisitor visitor);
}
