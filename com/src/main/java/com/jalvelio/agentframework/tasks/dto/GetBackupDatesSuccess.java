package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * Dates appear as repeated OnlineDate then OfflineDate elements, in the order propOrder fixes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetBackupDatesSuccess", propOrder = {
    "onlineDates",
    "offlineDates"
})
public class GetBackupDatesSuccess 
	extends TaskSuccessResult
	implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	// With type String.class and Adapter1, each Date is converted to and from xsd dateTime text by
	// Adapter1.
	@XmlElement(name = "OnlineDate", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected List<Date> onlineDates;
    @XmlElement(name = "OfflineDate", type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected List<Date> offlineDates;

    /**
     * Gets the value of the onlineDates property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the onlineDates property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOnlineDates().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Date }
     * 
     * 
     */
    public List<Date> getOnlineDates() {
        // Created lazily, so an object unmarshalled with no OnlineDate elements still returns an
        // empty list, never null.
        if (onlineDates == null) {
            onlineDates = new ArrayList<Date>();
        }
        return this.onlineDates;
    }

    /**
     * Gets the value of the offlineDates property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the offlineDates property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOfflineDates().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Date }
     * 
     * 
     */
    public List<Date> getOfflineDates() {
        // The same lazy creation applies, so an object with no OfflineDate elements also returns
        // an empty list.
        if (offlineDates == null) {
            offlineDates = new ArrayList<Date>();
        }
        return this.offlineDates;
    }

	@Override
	public void accept(TaskSuccessResultVisitor v) {
		v.visit (this);
	}

}
