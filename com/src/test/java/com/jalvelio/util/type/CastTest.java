/*
 * Checks that settings values stored through SupersedableProperties come back from the file as
 * text that Cast turns into their original types. It also checks Cast's rules for null input,
 * target types it does not convert, and bad text. Further tests check HourMinute's text form, and
 * Day's numbering together with a throttle schedule stored as Base64.
 */
package com.jalvelio.util.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalvelio.agentframework.backupthrottle.SlottedWeeklyScheduleModel;
import com.jalvelio.util.net.Proxy;
import com.jalvelio.util.setting.PlainPropertyStore;
import com.jalvelio.util.setting.SupersedableProperties;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Settings values streamed to text by Cast, stored, and cast back to their types.
 */
class CastTest {

  @TempDir
  File dir;

  @Test
  void settingsValuesAreStoredAsTextAndCastBack() throws Exception {
    UUID guid = UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e");
    // One value is put in for each type Cast handles: a String, an int, a long beyond the int
    // range, a boolean, a double, an enum, an HourMinute, a UUID and a null.
    Map<String, Object> settings = new LinkedHashMap<String, Object>();
    settings.put("name", "a b=c");
    settings.put("port", 8080);
    settings.put("size", 5000000000L);
    settings.put("enabled", true);
    settings.put("ratio", 2.5d);
    settings.put("proxy.type", Proxy.Type.SOCKS);
    settings.put("scheduler.time", HourMinute.SUPPER_TIME);
    settings.put("guid", guid);
    settings.put("unset", null);

    File file = new File(dir, "user.properties");
    // The values are saved and read back through fresh store objects, so every value below is the
    // text from the file.
    SupersedableProperties.store(settings, new PlainPropertyStore(file, new Properties(), "test"));
    Properties stored = new PlainPropertyStore(file, new Properties(), "test").getProperties();

    // HourMinute is stored as hours, the letter h, then two-digit minutes, and an enum is stored
    // by its constant's name.
    assertEquals("19h00", stored.get("scheduler.time"));
    assertEquals("SOCKS", stored.get("proxy.type"));
    assertEquals("", stored.get("unset"));
    assertEquals("a b=c", Cast.cast(stored.get("name"), String.class));
    assertEquals(8080, Cast.toInt(stored.get("port")));
    // 5000000000 is larger than 2147483647, so it only reads back correctly as a long.
    assertEquals(5000000000L, Cast.cast(stored.get("size"), long.class));
    assertEquals(true, Cast.toBoolean(stored.get("enabled")));
    assertEquals(2.5d, Cast.toDouble(stored.get("ratio")));
    assertEquals(Proxy.Type.SOCKS, Cast.cast(stored.get("proxy.type"), Proxy.Type.class));
    assertEquals(HourMinute.SUPPER_TIME, Cast.cast(stored.get("scheduler.time"), HourMinute.class));
    assertEquals(guid, Cast.cast(stored.get("guid"), UUID.class));
    // an unset value stored as "" reads back as nothing, or the primitive's default
    assertNull(Cast.cast(stored.get("unset"), Integer.class));
    assertEquals(0, Cast.toInt(stored.get("unset")));
    assertEquals(false, Cast.cast(stored.get("unset"), boolean.class));
  }

  @Test
  void castRules() {
    Object value = new Object();
    // A null target type or Object as the target returns the very same object, unconverted.
    assertSame(value, Cast.cast(value, null));
    assertSame(value, Cast.cast(value, Object.class));
    assertNull(Cast.cast(null, Integer.class));
    // Null cast to a primitive gives the default 0, while cast to a wrapper it stays null; format
    // turns null into an empty string, but toString keeps it null.
    assertEquals(0, Cast.cast(null, int.class));
    assertEquals(0, Cast.toInt(null));
    assertEquals("", Cast.format(null));
    assertNull(Cast.toString(null));
    // An Integer cast to Long is widened to 12L.
    assertEquals(12L, Cast.cast(12, Long.class));

    assertThrows(NumberFormatException.class, () -> Cast.cast("12a", Integer.class));
    assertThrows(NumberFormatException.class, () -> Cast.cast("7x30", HourMinute.class));
    // Text that names no enum constant or no UUID, or a target type Cast has no rule for, fails
    // with ClassCastException; bad number text fails with NumberFormatException instead.
    assertThrows(ClassCastException.class, () -> Cast.cast("HTTPS", Proxy.Type.class));
    assertThrows(ClassCastException.class, () -> Cast.cast("no-guid", UUID.class));
    assertThrows(ClassCastException.class, () -> Cast.cast("x", Calendar.class));
  }

  @Test
  void hourMinuteText() throws Exception {
    // Surrounding spaces are trimmed, and a one-digit hour is accepted.
    HourMinute time = HourMinute.valueOf(" 7h05 ");
    assertEquals(7, time.getHour());
    assertEquals(5, time.getMinute());
    // Both stream and toString give text that valueOf parses back to an equal time.
    assertEquals(time, HourMinute.valueOf(time.stream()));
    assertEquals(time, HourMinute.valueOf(time.toString()));
    assertNull(HourMinute.valueOf(" "));
    // Blank text given to valueOf yields null, but parse throws a ParseException for the colon
    // form.
    assertThrows(java.text.ParseException.class, () -> HourMinute.parse("19:00"));
    assertThrows(Exception.class, () -> new HourMinute(24, 0).validate());
    assertThrows(Exception.class, () -> new HourMinute(23, 60).validate());
    // Hours run from 0 to 23 and minutes from 0 to 59.
    new HourMinute(23, 59).validate();
  }

  @Test
  void dayNumberingStartsWithSundayZero() {
    // Numbers 0 to 6 run from Sunday to Saturday; any other number gives the default that is
    // passed in.
    assertEquals(Day.SU, Day.valueOf(0, null));
    assertEquals(Day.MO, Day.valueOf(1, null));
    assertEquals(Day.SA, Day.valueOf(6, null));
    assertEquals(Day.TU, Day.valueOf(7, Day.TU));
    assertEquals(Day.TU, Day.valueOf(-1, Day.TU));

    // the throttle schedule finds today's row through Calendar.DAY_OF_WEEK - 1, and is stored
    // as Base64
    Day today = Day.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, null);
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 matches Day's
    // numbering.
    SlottedWeeklyScheduleModel model = new SlottedWeeklyScheduleModel();
    // Entry 3 covers minutes 0 to 1440 of today, the whole day, so it applies whatever the current
    // time is.
    model.setEntryForRange((byte) 3, 0, 24 * 60, today);
    // The model goes through its Base64 form and back before it is read.
    SlottedWeeklyScheduleModel stored = SlottedWeeklyScheduleModel.createFromBase64(model.toBase64());
    assertEquals((byte) 3, stored.getEntryForNow());
    // The next day in Day.values() order, wrapping from the last day back to the first, stays at
    // 0, so the range set for today does not spill into the next day.
    assertEquals((byte) 0, stored.getEntry(Day.values()[(today.ordinal() + 1) % 7], 0));
  }
}
