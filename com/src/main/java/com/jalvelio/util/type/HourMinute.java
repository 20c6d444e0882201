/*
 * Holds an immutable hour and minute, orders and hashes them as minutes since midnight, and reads
 * back the "HHhMM" text that stream writes, so Cast can convert it through valueOf. Neither the
 * constructor nor the readers check ranges; validate does that on request.
 */
package com.jalvelio.util.type;

import com.jalvelio.util.text.StringUtils;

import java.text.ParseException;

/**
 * A time of day in hours and minutes, written as "19h00".
 */
public class HourMinute implements Comparable<HourMinute> {

    public static final HourMinute SUPPER_TIME = new HourMinute(19, 0);

    private final int hour;
    private final int minute;

    /**
     * Any values are accepted, including negative ones or 25 and 70; call validate to enforce the
     * ranges.
     */
    public HourMinute(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Reads "HHhMM" as written by {@link #stream()}. Blank text gives null.
     *
     * @throws NumberFormatException if the text is not of that form
     */
    public static HourMinute valueOf(String text) {
        if (!StringUtils.hasText(text)) {
            return null;
        }
        text = text.trim();
        // Lowercasing lets 'H' separate the parts too. The first h splits the text, so "7h5" gives
        // 07h05, while "h30" fails on the empty hour.
        int pos = text.toLowerCase().indexOf('h');
        if (pos < 0) {
            throw new NumberFormatException("For input string: \"" + text + "\" (HHhMM expected)");
        }
        return new HourMinute(Integer.parseInt(text.substring(0, pos)), Integer.parseInt(text.substring(pos + 1)));
    }

    /**
     * Like {@link #valueOf(String)}, but bad text throws a ParseException.
     */
    public static HourMinute parse(String text) throws ParseException {
        try {
            return valueOf(text);
        } catch (NumberFormatException e) {
            // The error offset is always 0, because the position of the fault is not tracked.
            throw new ParseException(e.getMessage(), 0);
        }
    }

    /**
     * @throws Exception if the hour is not 0 to 23 or the minute not 0 to 59
     */
    public void validate() throws Exception {
        // Throws IllegalStateException, even though Exception is declared.
        if (hour < 0 || hour > 23) {
            throw new IllegalStateException("Hour must be from 0 to 23: " + hour);
        }
        if (minute < 0 || minute > 59) {
            throw new IllegalStateException("Minute must be from 0 to 59: " + minute);
        }
    }

    public String stream() {
        return String.format("%02dh%02d", hour, minute);
    }

    @Override
    public String toString() {
        return stream();
    }

    @Override
    public int compareTo(HourMinute ref) {
        // Compares minutes since midnight: 19h00 is 1140 and 07h30 is 450.
        return Integer.compare(hour * 60 + minute, ref.hour * 60 + ref.minute);
    }

    @Override
    public boolean equals(Object ref) {
        if (!(ref instanceof HourMinute)) return false;
        HourMinute hm = (HourMinute) ref;
        return hm.hour == hour && hm.minute == minute;
    }

    @Override
    public int hashCode() {
        // Uses the same minutes-since-midnight value as compareTo, so equal objects share a hash.
        // Out-of-range values may collide: 0h60 and 1h00 both give 60.
        return hour * 60 + minute;
    }
}
