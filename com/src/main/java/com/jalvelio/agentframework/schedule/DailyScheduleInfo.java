/*
 * Holds the daily schedule's state: an enabled flag and a time of day. A new instance is enabled
 * at HourMinute.SUPPER_TIME.
 */
package com.jalvelio.agentframework.schedule;

import com.jalvelio.util.type.HourMinute;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DailyScheduleInfo
{

    /**
     * Package-private so DailySchedule can assign these directly, without the null fallback in
     * setTime.
     */
    boolean enabled = true;
    HourMinute time = HourMinute.SUPPER_TIME;



    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public HourMinute getTime()
    {
        return time;
    }

    public void setTime(HourMinute time)
    {
        this.time = (time != null) ? time : HourMinute.SUPPER_TIME;
    }

    public void setTime(String timeStr)
    {
        this.time = HourMinute.valueOf(timeStr);
    }

    public String toString()
    {
        return enabled ? "@ " + time : "disabled";
    }


    /**
     * Uses the configured time on the same date as `before`: with 18:00, a `before` of 19:00 gives
     * 18:00 that day, and 17:00 gives null.
     */
    public Date getLastScheduleBefore(Date before)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(before);
        cal.set(Calendar.HOUR_OF_DAY, time.getHour());
        cal.set(Calendar.MINUTE, time.getMinute());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (cal.getTime().before(before)) {
            return cal.getTime();
        }
        return null;
    }
}
