/*
 * XML enumeration of task log levels; each constant maps to its own name as the schema's string
 * value, and value and fromValue convert between the two forms.
 */
package com.jalvelio.agentframework.tasks.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskLogLevel.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TaskLogLevel">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DEBUG"/>
 *     &lt;enumeration value="INFO"/>
 *     &lt;enumeration value="WARN"/>
 *     &lt;enumeration value="ERROR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * The constants are declared in ascending severity, so ordinal comparison orders them.
 */
@XmlType(name = "TaskLogLevel")
@XmlEnum
public enum TaskLogLevel {

    DEBUG,
    INFO,
    WARN,
    ERROR;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive lookup by constant name: "WARN" gives WARN, "warn" or any unknown text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static TaskLogLevel fromValue(String v) {
        return valueOf(v);
    }

}
