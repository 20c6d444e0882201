/*
 * Lets JAXB read and write Date fields as xs:dateTime text, leaving both parsing and printing to
 * DatatypeConverter.
 */
package org.w3._2001.xmlschema;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts between java.util.Date and the xs:dateTime text of the task result documents. A null
 * value passes through in both directions.
 */
public class Adapter1
    extends XmlAdapter<String, Date>
{


    public Date unmarshal(String value) {
        if (value == null) {
            return null;
        }
        return (DatatypeConverter.parseDateTime(value).getTime());
    }

    public String marshal(Date value) {
        if (value == null) {
            return null;
        }
        // The calendar takes the JVM's default time zone, so the printed text carries that zone's
        // offset.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(value);
        return (DatatypeConverter.printDateTime(calendar));
    }

}
