/*
 * Looks up weekday names in the application's locale, falling back to the JVM default, and splits
 * a count of seconds into days, hours, minutes and seconds for short or clock-style display.
 */
package com.jalvelio.util.type;

import com.jalvelio.agentframework.locale.AppLocale;

import java.text.DateFormatSymbols;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Day names and durations for display.
 */
public class Time {

    private static final Logger logger = Logger.getLogger(Time.class);

    private Time() {
    }

    /**
     * @param calendarDay {@code Calendar.SUNDAY} (1) through {@code Calendar.SATURDAY} (7)
     * @return the day's full name in the application's language
     */
    public static String getLocaleDayStr(int calendarDay) {
        // The weekday array is indexed directly by the Calendar constant, so only 1 through 7 name
        // a day.
        return DateFormatSymbols.getInstance(getLocale()).getWeekdays()[calendarDay];
    }

    private static Locale getLocale() {
        // A null locale and a failing lookup both fall back to the default locale; a failure is
        // logged on every call.
        try {
            Locale locale = AppLocale.getCurrent().getLocale();
            if (locale != null) return locale;
        } catch (Exception e) {
            logger.error("Could not get the application locale.", e);
        }
        return Locale.getDefault();
    }

    /**
     * A number of seconds split into days, hours, minutes and seconds.
     */
    public static class DecodedTime {
        private final int days;
        private final int hours;
        private final int minutes;
        private final int seconds;

        /**
         * 93784 secs give 1 day, 93784 / 3600 % 24 = 2 hours, 1563 % 60 = 3 minutes and 4 seconds.
         * Negative input gives negative parts, because Java division truncates.
         */
        public DecodedTime(int secs) {
            days = secs / (24 * 3600);
            hours = secs / 3600 % 24;
            minutes = secs / 60 % 60;
            seconds = secs % 60;
        }

        /**
         * Short form leaving out the leading zero units: 93784 secs give "1d 2h 3m 4s", 65 give
         * "1m 5s", 0 gives "0s".
         */
        public static String format(int secs) {
            DecodedTime time = new DecodedTime(secs);
            StringBuilder result = new StringBuilder();
            if (time.days > 0) result.append(time.days).append("d ");
            // Once a larger unit is written, the smaller ones follow even when they are zero: 3600
            // gives "1h 0m 0s".
            if (result.length() > 0 || time.hours > 0) result.append(time.hours).append("h ");
            if (result.length() > 0 || time.minutes > 0) result.append(time.minutes).append("m ");
            result.append(time.seconds).append('s');
            return result.toString();
        }

        /**
         * Standard form "HH:MM:SS", the hours counting the days too: 93784 secs give "26:03:04".
         */
        public String formatSTD() {
            return String.format("%02d:%02d:%02d", days * 24 + hours, minutes, seconds);
        }
    }
}
