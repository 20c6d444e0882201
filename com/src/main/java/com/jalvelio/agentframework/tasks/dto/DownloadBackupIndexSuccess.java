package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB binds the fields directly, not through the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DownloadBackupIndexSuccess")
public class DownloadBackupIndexSuccess
	extends TaskSuccessResult
	implements Serializable	
{
	private static final long serialVersionUID = 1L;
	
	@XmlAttribute(name = "databaseName", required = true)
    protected String databaseName;
    /**
     * If either name is null, JAXB omits that attribute from the XML, even though it is marked
     * required.
     */
    @XmlAttribute(name = "indexStreamName", required = true)
    protected String indexStreamName;

    /**
     * Gets the value of the databaseName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Sets the value of the databaseName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDatabaseName(String value) {
        this.databaseName = value;
    }

    /**
     * Gets the value of the indexStreamName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIndexStreamName() {
        return indexStreamName;
    }

    /**
     * Sets the value of the indexStreamName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIndexStreamName(String value) {
        this.indexStreamName = value;
    }

	/**
	 * Double dispatch selects the visitor overload for DownloadBackupIndexSuccess.
	 */
	@Override
	public void accept(TaskSuccessResultVisitor v) {
		v.visit (this);
	}

}
