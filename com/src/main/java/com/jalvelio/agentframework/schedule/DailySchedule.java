/*
 * ScheduleI implementation for one fixed time each day, backed by DailyScheduleInfo, whose
 * package-private fields it reads and writes directly. User settings supply the enabled flag and
 * the time, while text parsing supplies only the time. A missing time falls back to
 * HourMinute.SUPPER_TIME.
 */
package com.jalvelio.agentframework.schedule;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.type.HourMinute;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DailySchedule implements ScheduleI<DailyScheduleInfo>
{

    public boolean isEnabled(DailyScheduleInfo data)
    {
        return data.enabled;
    }

    public void setEnabled(DailyScheduleInfo data, boolean enabled)
    {
        data.enabled = enabled;
    }


    /**
     * Sets today's date to the configured time with seconds cleared and returns it if it is after
     * `after`. Otherwise it returns the same time tomorrow if that is later, else null. Example:
     * with time 18:00 and `after` at 19:00 today, today's 18:00 is too early, so tomorrow 18:00 is
     * returned.
     */
    public Date getNextInstance(DailyScheduleInfo data, Date after)
    {
        if (after == null) {
            after = new Date();
        }

        if (data == null || !data.enabled) {
            return null;
        }

        HourMinute time = data.time != null? data.time : HourMinute.SUPPER_TIME;

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, time.getHour());
        cal.set(Calendar.MINUTE, time.getMinute());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Date result = cal.getTime();

        if (result.after(after)) {
            return result;
        }

        cal.add(Calendar.DATE, 1);
        result = cal.getTime();

        if (result.after(after)) {
            return result;
        }
        return null;

    }

    public Date getLastScheduleBefore(DailyScheduleInfo data, Date before)
    {
        return (data != null && data.isEnabled()) ? data.getLastScheduleBefore(before) : null;
    }


    public DailyScheduleInfo parseUserSettings()
    {
        DailyScheduleInfo result = new DailyScheduleInfo();
        UserSettings settings = Manager.getInstance().getCoreFactory().getUserSettings();
        result.enabled = UserSetting.SCHEDULER_ACTIVE.getBoolean(settings);
        result.time = UserSetting.SCHEDULER_TIME.getValue(settings, HourMinute.class);
        return result;
    }


    /**
     * A parse failure yields SUPPER_TIME instead of an error, and the enabled flag keeps its
     * default of true.
     */
    public DailyScheduleInfo parse(String text)
    {
        DailyScheduleInfo result = new DailyScheduleInfo();
        try {
            result.time = HourMinute.parse(text);
        }
        catch(ParseException pe) {
            result.time = HourMinute.SUPPER_TIME;
        }
        return result;
    }


    /**
     * Needs non-null data, and writes only the time, not the enabled flag.
     */
    public String stream(DailyScheduleInfo data)
    {
        return (data.time != null) ? data.time.stream() : "";
    }


    @Override
    public String toString()
    {
        return "daily";
    }

}
