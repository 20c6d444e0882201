/*
 * Stateless ScheduleI adapter for the weekly "advanced" schedule. Each call forwards to the
 * AdvancedScheduleInfo passed in, which holds the per-day times and the enabled flag. Null or
 * disabled data yields no dates, and null data streams as an empty string.
 */
package com.jalvelio.agentframework.schedule;

import java.text.ParseException;
import java.util.Date;

import org.apache.log4j.Logger;

public class AdvancedSchedule implements ScheduleI<AdvancedScheduleInfo>
{

    /**
     * Needs non-null data, unlike the date queries below.
     */
    public boolean isEnabled(AdvancedScheduleInfo data)
    {
        return data.isEnabled();
    }

    public void setEnabled(AdvancedScheduleInfo data, boolean enabled)
    {
        data.setEnabled(enabled);
    }

    public Date getNextInstance(AdvancedScheduleInfo data, Date after)
    {
        return (data != null && data.isEnabled()) ? data.getNextSchedule(after) : null;
    }

    public Date getLastScheduleBefore(AdvancedScheduleInfo data, Date before)
    {
        return (data != null && data.isEnabled()) ? data.getLastScheduleBefore(before) : null;
    }

    public AdvancedScheduleInfo parseUserSettings()
    {
        AdvancedScheduleInfo result = new AdvancedScheduleInfo();
        result.parseFromUserSettings();
        return result;
    }

    public AdvancedScheduleInfo parse(String text)
    {
        AdvancedScheduleInfo result = new AdvancedScheduleInfo();
        try {
            // On a ParseException the failure is logged and the partly filled info is returned, so
            // callers always get an object.
            result.parse(text);
        }
        catch (ParseException e) {
            Logger.getLogger(AdvancedSchedule.class).error("Failed to parse advanced schedule info.", e);
        }
        return result;
    }

    public String stream(AdvancedScheduleInfo data)
    {
        return (data != null) ? data.stream() : "";
    }

    @Override
    public String toString()
    {
        return "advanced";
    }

}
