/*
 * Sends Schedule values as text using Schedule.parse and stream. A ParseException is logged and
 * gives null, and a null schedule is written as an empty string.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.agentframework.schedule.Schedule;

import java.text.ParseException;

import org.apache.log4j.Logger;

public class ScheduleConverter extends XmlRpcTypeConverter<Schedule, String>
{
    public ScheduleConverter() {
        super(Schedule.class);
    }
    
    @Override
    public Schedule backConvert(String value) {
        Schedule schedule = null;
        try {
            schedule = Schedule.parse(value);
        } catch (ParseException ex) {
            Logger.getLogger(ScheduleConverter.class).error("Failed to parse schedule.", ex);
            return null;
        }
        return schedule;
    }

    @Override
    public String convert(Schedule value) {
        return value != null ? value.stream() : "";
    }
}
