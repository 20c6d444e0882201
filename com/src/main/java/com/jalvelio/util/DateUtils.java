/*
 * Shifts a date by days, hours and minutes through a default-zone Calendar, adding each field in
 * turn; subtract negates all three and delegates to add.
 */
package com.jalvelio.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
  public static Date add(Date time, int days, int hours, int minutes) {
    // A null date gives null rather than a shifted current time.
    if (time == null) {
      return null;
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime((time != null) ? time : new Date());
    cal.add(Calendar.DATE, days);
    cal.add(Calendar.HOUR_OF_DAY, hours);
    cal.add(Calendar.MINUTE, minutes);
    return cal.getTime();
  }

  public static Date subtract(Date time, int days, int hours, int minutes) {
    return DateUtils.add(time, -days, -hours, -minutes);
  }
}
