/*
 * Maps Calendar-style day numbers, which start at Sunday, onto constants that start at Monday, and
 * lists localized day names in the same Monday-first order.
 */
package com.jalvelio.util.type;

import java.util.Calendar;

/**
 * Days of the week, Monday first: the ordinal is the row of a weekly schedule.
 */
public enum Day {
    MO, TU, WE, TH, FR, SA, SU;

    /**
     * @return the day numbered n, 0 = Sunday through 6 = Saturday ({@code Calendar.DAY_OF_WEEK - 1}),
     *         or dflt when n is out of range
     */
    public static Day valueOf(int n, Day dflt) {
        // Sunday is 0 here but is the last constant: valueOf(0) gives SU, and valueOf(3) gives
        // values()[2], which is WE.
        if (n == 0) return SU;
        if (n >= 1 && n <= 6) return values()[n - 1];
        return dflt;
    }

    /**
     * @return the localized day names in ordinal order, Monday first
     */
    public static String[] getDayNames() {
        Day[] days = values();
        String[] result = new String[days.length];
        // SA, with ordinal 5, gives (5 + 1) % 7 + 1 = 7, which is Calendar.SATURDAY.
        for (Day day : days) {
            // MO is Calendar.MONDAY (2) ... SU is Calendar.SUNDAY (1)
            result[day.ordinal()] = Time.getLocaleDayStr((day.ordinal() + 1) % 7 + Calendar.SUNDAY);
        }
        return result;
    }
}
