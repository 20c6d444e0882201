/*
 * Holds a weekly schedule as a list of hour-minute times per weekday, plus an enabled flag.
 * Entries come from user settings, from text via parse, or from add and remove, and are read back
 * through getSchedule, which sorts them. getNextSchedule and getLastScheduleBefore turn the times
 * into concrete dates. stream and updateUserSettings write the times in the formats that parse and
 * parseFromUserSettings read. Day numbers are Calendar.DAY_OF_WEEK values, from Sunday 1 to
 * Saturday 7.
 */
package com.jalvelio.agentframework.schedule;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.HourMinute;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class AdvancedScheduleInfo
{

    /**
     * Offset between DAYS_OF_WEEK indices and day numbers; with 1, index 0 ("sunday") lines up
     * with Calendar.SUNDAY.
     */
    private static final int BASE = 1;

    private static String[] DAYS_OF_WEEK = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };

    /**
     * Keyed by day number 1–7. A missing key and an empty list both mean no times that day.
     */
    private final Map<Integer, List<HourMinute>> schedule = new HashMap<Integer, List<HourMinute>>(7);

    /**
     * Defaults to true. When false, both date queries return null and toString prints "disabled".
     */
    private boolean enabled = true;

    /**
     * Resolves a day name, ignoring case and surrounding spaces, to a day number. An exact name
     * wins, so "Monday" gives 2. Otherwise the first three characters are matched as a prefix, so
     * "wednes" becomes "wed" and gives 4. Input shorter than three characters returns -1. Blank or
     * unmatched input throws IllegalArgumentException.
     */
    private static int getDayOfWeek(String day)
    {
        if (! StringUtils.hasText(day)) {
            throw new IllegalArgumentException("Day must be specified");
        }

        day = day.toLowerCase().trim();
        for (int i = 0; i < DAYS_OF_WEEK.length; i++) {
            if (day.equals(DAYS_OF_WEEK[i])) {
                return i+BASE;
            }
        }

        if (day.length() < 3) {
            return -1;
        }

        day = day.substring(0,3);
        for (int i = 0; i < DAYS_OF_WEEK.length; i++) {
            if (DAYS_OF_WEEK[i].startsWith(day)) {
                return i+BASE;
            }
        }

        try {
            int result = Integer.parseInt(day) - BASE;
            if (result >= 0 && result < 7) {
                return result;
            }
        }
        catch(NumberFormatException ex) {
            // do nothing
        }
        throw new IllegalArgumentException("Invalid day of week: " + day);
    }

    /**
     * Inverse lookup: 1 gives "sunday", and anything outside 1–7 throws.
     */
    private static String getDayOfWeek(int day)
    {
        if (day < BASE || day >= BASE+7) {
            throw new IllegalArgumentException("Day must be a value from "+BASE+" to " + (BASE+7-1));
        }
        return DAYS_OF_WEEK[day-BASE];
    }


    /**
     * Capitalizes the day name into a settings key; day 2 gives "scheduler.Monday".
     */
    private static String getUserSettingsKey(int day)
    {
        String sday = getDayOfWeek(day);
        if (sday == null) {
            return null;
        }
        return "scheduler." + Character.toUpperCase(sday.charAt(0)) + sday.substring(1);
    }

    /**
     * Replaces all entries with the values from user settings, reading each day as a
     * comma-separated list of times. A day with no text gets an empty list. A token that fails to
     * parse is logged and skipped, and the rest of that day is kept.
     */
    public void parseFromUserSettings()
    {
        schedule.clear();

        UserSettings  settings = Manager.getInstance().getCoreFactory().getUserSettings();
        this.setEnabled(UserSetting.SCHEDULER_ADVANCEDSCHEDULE.getBoolean(settings));

        for (int day = BASE; day < BASE+7; day++) {

            String key = getUserSettingsKey(day);
            String sched = settings.getString(key);
            if (!StringUtils.hasText(sched)) {
                schedule.put(day, new ArrayList<HourMinute>(5));
                continue;
            }

            List<HourMinute> times = new ArrayList<HourMinute>(10);
            StringTokenizer stoken = new StringTokenizer(sched,",");
            while (stoken.hasMoreTokens()) {
                String token = stoken.nextToken();
                try {
                    HourMinute time = HourMinute.valueOf(token);
                    if (time != null) {
                        times.add(time);
                    }
                }
                catch(NumberFormatException e) {
                    Logger.getLogger(AdvancedScheduleInfo.class).error("Could not parse advanced schedule for \"" + key + "\" from user settings",e);
                }
            }
            schedule.put(day, times);
        }
    }


    public boolean isEnabled()
    {
        return enabled;
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void clear()
    {
        for (List<HourMinute> times : schedule.values()) {
            times.clear();
        }
    }


    /**
     * Returns an empty array, never null, for a negative or unknown day. The stored list is sorted
     * in place, so later reads see ascending order.
     */
    public HourMinute[] getSchedule(int day)
    {
        if (day < 0) {
            return new HourMinute[0];
        }
        List<HourMinute> result = schedule.get(day);
        if (result == null) {
            return new HourMinute[0];
        }

        Collections.sort(result);

        return result.toArray(new HourMinute[result.size()]);
    }

    /**
     * Creates the day's list on first use. A time already present (by equals) is not added twice.
     */
    public void add(int day, HourMinute time)
    {
        List<HourMinute> times = schedule.get(day);
        if (times == null) {
            times = new ArrayList<HourMinute>(5);
            schedule.put(day, times);
        }
        if (times.indexOf(time) < 0) {
            times.add(time);
        }
    }

    public void remove(int day, HourMinute time)
    {
        List<HourMinute> times = schedule.get(day);
        if (times == null) {
            return;
        }

        times.remove(time);
    }

    private static int getToday()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    private static int getToday(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }


    public HourMinute[] getScheduleToday()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return getSchedule(getToday());
   }


    /**
     * Tries today's sorted times first, on a calendar set to now with seconds cleared. Failing
     * that, it steps forward a day at a time and returns the earliest time of the first day that
     * has any. Example: today is Friday, Friday has only 08:00, and it is 09:00. Today's 08:00 is
     * not after that; Saturday through Thursday are empty; after seven steps Friday comes round
     * with 08:00, so next Friday 08:00 is returned. The result is null only when the schedule is
     * disabled or the whole week is empty.
     */
    public Date getNextSchedule(Date after)
    {
        if (!enabled) {
            return null;
        }
        if (after == null) {
            after = new Date();
        }

        int today = getToday();

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Check times today for schedules...
        HourMinute[] times = getSchedule(today);
        if (times != null) {
            for (HourMinute time : times) {
                cal.set(Calendar.HOUR_OF_DAY, time.getHour());
                cal.set(Calendar.MINUTE, time.getMinute());
                Date result = cal.getTime();
                if (result.after(after)) {
                    return result;
                }
            }
        }
        for(;;) {
            cal.add(Calendar.DAY_OF_WEEK, 1);
            int day = cal.get(Calendar.DAY_OF_WEEK);
            times = getSchedule(day);

            if (times != null && times.length != 0) {
                cal.set(Calendar.HOUR_OF_DAY, times[0].getHour());
                cal.set(Calendar.MINUTE, times[0].getMinute());
                return cal.getTime();
            }
            if (day == today) {
                return null;
            }
        }
    }


    /**
     * Looks only at the weekday of `now`, scanning its times from latest to earliest for the first
     * one strictly earlier. With times 08:00 and 12:00, a `now` of 10:30 gives 08:00 that day. A
     * `now` of 07:00 gives null, because earlier days are not searched.
     */
    public Date getLastScheduleBefore(Date now)
    {
        if (!enabled) {
            return null;
        }
        if (now == null) {
            now = new Date();
        }

        int today = getToday(now);

        Calendar cal = new GregorianCalendar();
        cal.setTime(now);

        HourMinute[] times = getSchedule(today);
        if (times == null) {
            return null;
        }
        for (int i = times.length-1; i >= 0; --i) {
            HourMinute time = times[i];
            cal.set(Calendar.HOUR_OF_DAY, time.getHour());
            cal.set(Calendar.MINUTE, time.getMinute());
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Date result = cal.getTime();
            if (result.before(now)) {
                return result;
            }
        }
        return null;
    }



    /**
     * Reads entries in the form day=time,time, separated by CR, LF or ';', which is the format
     * stream writes. Lines without '=' are skipped. A later line for the same day replaces the
     * earlier one. Entries are cleared first, so after a failure only the days parsed before the
     * bad line remain.
     */
    public void parse(String text) throws ParseException
    {
        this.schedule.clear();

        if (!StringUtils.hasText(text)) {
            return;
        }

        try {

            StringTokenizer lines = new StringTokenizer(text, "\r\n;");
            while (lines.hasMoreTokens()) {
                String line = lines.nextToken();
                if (!StringUtils.hasText(line)) {
                    continue;
                }

                String schedule[] = line.split("=");
                if (schedule.length < 2) {
                    continue;
                }

                String day = schedule[0];
                String times[] = schedule[1].split(",");
                if (times == null || times.length == 0) {
                    continue;
                }

                List<HourMinute> sched = new ArrayList<HourMinute>(times.length);
                for (String time : times) {
                    HourMinute hm = HourMinute.valueOf(time);
                    if (hm != null) {
                        sched.add(hm);
                    }
                }
                this.schedule.put(getDayOfWeek(day), sched);
            }

        }
        catch(NumberFormatException e) {
            // A bad time or an unknown day becomes a ParseException at offset 0 that keeps the
            // original message.
            throw new ParseException(e.getMessage(),0);
        }
        catch(IllegalArgumentException e) {
            throw new ParseException(e.getMessage(),0);
        }
    }

    /**
     * Writes one day=time,time entry for each day that has times, Sunday first, with ";\n" between
     * entries. Days without times are left out, and an empty schedule gives an empty string.
     */
    public String stream()
    {
        StringBuilder result = new StringBuilder();

        for (int day = BASE; day < BASE+7; day++) {
            String key = getDayOfWeek(day);
            HourMinute[] schedule = getSchedule(day);
            if (schedule == null || schedule.length <= 0) {
                continue;
            }

            if (result.length() > 0) {
                result.append(";\n");
            }

            result.append(key);
            result.append("=");

            for (int i = 0; i < schedule.length; i++) {
                if (i > 0) {
                    result.append(",");
                }

                result.append(schedule[i].stream());
            }
        }

        return result.toString();
    }


    /**
     * Always writes the enabled flag and all seven "scheduler.<Day>" keys. A day without times
     * gets an empty value.
     */
    public void updateUserSettings(Map<String, Object> userSettings)
    {
        userSettings.put(UserSetting.SCHEDULER_ADVANCEDSCHEDULE.getKey(), isEnabled());

        for (int day = BASE; day < BASE+7; day++) {
            HourMinute[] schedule = getSchedule(day);

            StringBuilder value = new StringBuilder();
            if (schedule != null && schedule.length > 0) {
                for (int i = 0; i < schedule.length; i++) {
                    if (i > 0) {
                        value.append(",");
                    }
                    value.append(schedule[i].stream());
                }
            }
            userSettings.put(AdvancedScheduleInfo.getUserSettingsKey(day), value);
        }
    }


    /**
     * Builds a summary such as "mon @ t1;t2, wed @ t3", skipping empty days and keys outside 1–7.
     * Days appear in HashMap iteration order and times in their stored order.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        if (!enabled) {
            return "disabled";
        }

        for (Map.Entry<Integer,List<HourMinute>> sched : schedule.entrySet()) {
            if (sched.getKey() == null) {
                continue;
            }
            int day = sched.getKey()-BASE;

            if (day < 0 || day >= DAYS_OF_WEEK.length) {
                continue;
            }

            List<HourMinute> times = sched.getValue();
            if (times == null || times.size() == 0) {
                continue;
            }

            if (result.length() > 0) {
                result.append(", ");
            }

            result.append(DAYS_OF_WEEK[day].substring(0, 3));
            result.append(" @ ");

            for (int i = 0; i < times.size(); i++) {
                if (i > 0) {
                    result.append(";");
                }
                result.append(times.get(i).toString());
            }
        }
        return result.toString();
    }

}
