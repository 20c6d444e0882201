package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for SearchSuccess complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SearchSuccess">
 *   &lt;complexContent>
 *     &lt;extension base="{}TaskSuccessResult">
 *       &lt;attribute name="searchPattern" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="searchStartDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="searchEndDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="resultLimit" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="resultCount" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchSuccess")
public class SearchSuccess
    extends TaskSuccessResult
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Required, but a null pattern drops the attribute. The value is stored as given, with no
     * parsing here.
     */
    @XmlAttribute(name = "searchPattern", required = true)
    protected String searchPattern;
    /**
     * Both dates are optional and null when absent. Nothing here checks that the start comes
     * before the end.
     */
    @XmlAttribute(name = "searchStartDate")
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date searchStartDate;
    @XmlAttribute(name = "searchEndDate")
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date searchEndDate;
    /**
     * Both counts are primitive ints, defaulting to 0. No code here checks that resultCount is at
     * most resultLimit.
     */
    @XmlAttribute(name = "resultLimit", required = true)
    protected int resultLimit;
    @XmlAttribute(name = "resultCount", required = true)
    protected int resultCount;

    /**
     * Gets the value of the searchPattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSearchPattern() {
        return searchPattern;
    }

    /**
     * Sets the value of the searchPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSearchPattern(String value) {
        this.searchPattern = value;
    }

    /**
     * Gets the value of the searchStartDate property.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *     
     */
    public Date getSearchStartDate() {
        return searchStartDate;
    }

    /**
     * Sets the value of the searchStartDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *     
     */
    public void setSearchStartDate(Date value) {
        this.searchStartDate = value;
    }

    /**
     * Gets the value of the searchEndDate property.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *     
     */
    public Date getSearchEndDate() {
        return searchEndDate;
    }

    /**
     * Sets the value of the searchEndDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *     
     */
    public void setSearchEndDate(Date value) {
        this.searchEndDate = value;
    }

    /**
     * Gets the value of the resultLimit property.
     * 
     */
    public int getResultLimit() {
        return resultLimit;
    }

    /**
     * Sets the value of the resultLimit property.
     * 
     */
    public void setResultLimit(int value) {
        this.resultLimit = value;
    }

    /**
     * Gets the value of the resultCount property.
     * 
     */
    public int getResultCount() {
        return resultCount;
    }

    /**
     * Sets the value of the resultCount property.
     * 
     */
    public void setResultCount(int value) {
        this.resultCount = value;
    }
    
    /**
     * The static type of this selects the visit overload for SearchSuccess.
     */
    @Override
    public void accept(TaskSuccessResultVisitor visitor) {
    	visitor.visit(this);
    }

}
