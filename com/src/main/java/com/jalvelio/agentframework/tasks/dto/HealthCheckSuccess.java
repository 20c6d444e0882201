package com.jalvelio.agentframework.tasks.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for HealthCheckSuccess complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="HealthCheckSuccess">
 *   &lt;complexContent>
 *     &lt;extension base="{}TaskSuccessResult">
 *       &lt;sequence>
 *         &lt;element name="Memory" type="{}MemoryHealth" minOccurs="0"/>
 *         &lt;element name="Disk" type="{}DiskUsageHealth" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="DataSelected" type="{}DataSelectedHealth" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Connection" type="{}ConnectionHealth" minOccurs="0"/>
 *         &lt;element name="ServiceRights" type="{}ServiceRightsHealth" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="start-time" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="end-time" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="memory-requested" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="data-selected-requested" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="disk-usage-requested" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="line-speed-requested" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="service-rights-requested" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HealthCheckSuccess", propOrder = {
    "memory",
    "disk",
    "dataSelected",
    "connection",
    "serviceRights"
})
public class HealthCheckSuccess
    extends TaskSuccessResult
    implements Serializable
{

    // Fixed at 1 so serialized instances stay readable after compatible changes. Changing it makes
    // streams written earlier fail to deserialize.
    private final static long serialVersionUID = 1L;
    // With FIELD access JAXB reads and writes these fields directly, not the getters and setters.
    // Every mapped element must be listed in propOrder, and the elements are written in that
    // order, which matches the schema sequence.
    @XmlElement(name = "Memory")
    protected MemoryHealth memory;
    // Disk may repeat with no wrapper element. There is no setter, so callers add to the list
    // returned by getDisk().
    @XmlElement(name = "Disk")
    protected List<DiskUsageHealth> disk;
    @XmlElement(name = "DataSelected")
    protected List<DataSelectedHealth> dataSelected;
    @XmlElement(name = "Connection")
    protected ConnectionHealth connection;
    @XmlElement(name = "ServiceRights")
    protected ServiceRightsHealth serviceRights;
    // Marked required, yet nothing here stops it from being null. A null date leaves the attribute
    // out, and the schema then rejects the output. The adapter converts between Date and the
    // xs:dateTime text.
    @XmlAttribute(name = "start-time", required = true)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date startTime;
    @XmlAttribute(name = "end-time", required = true)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "dateTime")
    protected Date endTime;
    // These flags are Boolean wrappers so that an absent attribute (null) can be told apart from
    // an explicit false. The is...Requested getters fold both cases to false.
    @XmlAttribute(name = "memory-requested")
    protected Boolean memoryRequested;
    @XmlAttribute(name = "data-selected-requested")
    protected Boolean dataSelectedRequested;
    @XmlAttribute(name = "disk-usage-requested")
    protected Boolean diskUsageRequested;
    @XmlAttribute(name = "line-speed-requested")
    protected Boolean lineSpeedRequested;
    @XmlAttribute(name = "service-rights-requested")
    protected Boolean serviceRightsRequested;

    /**
     * Gets the value of the memory property.
     * 
     * @return
     *     possible object is
     *     {@link MemoryHealth }
     *     
     */
    public MemoryHealth getMemory() {
        return memory;
    }

    /**
     * Sets the value of the memory property.
     * 
     * @param value
     *     allowed object is
     *     {@link MemoryHealth }
     *     
     */
    public void setMemory(MemoryHealth value) {
        this.memory = value;
    }

    /**
     * Gets the value of the disk property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the disk property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDisk().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DiskUsageHealth }
     * 
     * 
     */
    public List<DiskUsageHealth> getDisk() {
        // The list is created on first use, so the field stays null until this call or until an
        // unmarshal finds at least one Disk. Code that reads the field directly must handle null.
        // A never-touched list and an empty list both marshal with no Disk elements.
        if (disk == null) {
            disk = new ArrayList<DiskUsageHealth>();
        }
        return this.disk;
    }

    /**
     * Gets the value of the dataSelected property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataSelected property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataSelected().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataSelectedHealth }
     * 
     * 
     */
    public List<DataSelectedHealth> getDataSelected() {
        // Same lazy creation as the disk list. Repeated DataSelected elements are kept in document
        // order.
        if (dataSelected == null) {
            dataSelected = new ArrayList<DataSelectedHealth>();
        }
        return this.dataSelected;
    }

    /**
     * Gets the value of the connection property.
     * 
     * @return
     *     possible object is
     *     {@link ConnectionHealth }
     *     
     */
    public ConnectionHealth getConnection() {
        return connection;
    }

    /**
     * Sets the value of the connection property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConnectionHealth }
     *     
     */
    public void setConnection(ConnectionHealth value) {
        this.connection = value;
    }

    /**
     * Gets the value of the serviceRights property.
     * 
     * @return
     *     possible object is
     *     {@link ServiceRightsHealth }
     *     
     */
    public ServiceRightsHealth getServiceRights() {
        return serviceRights;
    }

    /**
     * Sets the value of the serviceRights property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceRightsHealth }
     *     
     */
    public void setServiceRights(ServiceRightsHealth value) {
        this.serviceRights = value;
    }

    /**
     * Gets the value of the startTime property.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *     
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Sets the value of the startTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *     
     */
    public void setStartTime(Date value) {
        this.startTime = value;
    }

    /**
     * Gets the value of the endTime property.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Date }
     *     
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * Sets the value of the endTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Date }
     *     
     */
    public void setEndTime(Date value) {
        this.endTime = value;
    }

    /**
     * Gets the value of the memoryRequested property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isMemoryRequested() {
        // Absent attribute reads as false. After setMemoryRequested(null) the attribute is dropped
        // on marshal, and this still returns false.
        if (memoryRequested == null) {
            return false;
        } else {
            return memoryRequested;
        }
    }

    /**
     * Sets the value of the memoryRequested property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setMemoryRequested(Boolean value) {
        this.memoryRequested = value;
    }

    /**
     * Gets the value of the dataSelectedRequested property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isDataSelectedRequested() {
        if (dataSelectedRequested == null) {
            return false;
        } else {
            return dataSelectedRequested;
        }
    }

    /**
     * Sets the value of the dataSelectedRequested property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDataSelectedRequested(Boolean value) {
        this.dataSelectedRequested = value;
    }

    /**
     * Gets the value of the diskUsageRequested property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isDiskUsageRequested() {
        // Same null-to-false rule as the other requested flags. The attribute is
        // disk-usage-requested, not disk-requested.
        if (diskUsageRequested == null) {
            return false;
        } else {
            return diskUsageRequested;
        }
    }

    /**
     * Sets the value of the diskUsageRequested property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDiskUsageRequested(Boolean value) {
        this.diskUsageRequested = value;
    }

    /**
     * Gets the value of the lineSpeedRequested property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isLineSpeedRequested() {
        // Reports line-speed-requested. The only connection data in this class is the Connection
        // element.
        if (lineSpeedRequested == null) {
            return false;
        } else {
            return lineSpeedRequested;
        }
    }

    /**
     * Sets the value of the lineSpeedRequested property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setLineSpeedRequested(Boolean value) {
        this.lineSpeedRequested = value;
    }

    /**
     * Gets the value of the serviceRightsRequested property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isServiceRightsRequested() {
        if (serviceRightsRequested == null) {
            return false;
        } else {
            return serviceRightsRequested;
        }
    }

    /**
     * Sets the value of the serviceRightsRequested property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setServiceRightsRequested(Boolean value) {
        this.serviceRightsRequested = value;
    }
    
    // Java picks the visit overload at compile time from the static type of this. Here it resolves
    // to the overload for HealthCheckSuccess, so each result class keeps its own copy of this
    // method.
    @Override
    public void accept(TaskSuccessResultVisitor visitor) {
    	visitor.visit(this);
    }
}
