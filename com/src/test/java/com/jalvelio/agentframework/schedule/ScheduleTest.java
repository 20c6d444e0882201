/*
 * Exercises Schedule: parsing its XML text of daily and advanced entries, each with an enabled
 * flag, computing the next run from a given moment, and writing the schedule back with stream.
 * Reparsing the streamed text must stream to the same text, so the format is stable. Other tests
 * set a daily time directly, check DailySchedule on its own, and build a schedule from old user
 * settings through getUpgradeInstance.
 */
package com.jalvelio.agentframework.schedule;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.type.HourMinute;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * A backup schedule parsed from its stored text, its next run computed, and streamed back.
 */
class ScheduleTest {

	/**
	 * Seven days of 86,400,000 ms each, 604,800,000 ms; it bounds the wait for a weekly run.
	 */
	private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

	@Test
	void parsesComputesTheNextRunAndStreamsBack() throws Exception {
		Schedule schedule = Schedule.parse("<schedule>"
				+ "<daily enabled=\"false\">19h00</daily>"
				+ "<advanced enabled=\"true\">wednesday=08h30</advanced>"
				+ "</schedule>");
		// With the daily entry disabled, only the advanced Wednesday 08h30 entry can decide the
		// next run.
		assertFalse(schedule.isEnabled(Schedule.DAILY));

		Date now = new Date();
		Date next = schedule.getNextInstance(now);
		assertTrue(next.after(now));
		// Whatever day it is now, the next Wednesday 08:30 is at most a week away; the extra
		// minute is slack.
		assertTrue(next.getTime() - now.getTime() <= WEEK_MS + 60_000);
		Calendar cal = Calendar.getInstance();
		cal.setTime(next);
		assertEquals(Calendar.WEDNESDAY, cal.get(Calendar.DAY_OF_WEEK));
		assertEquals(8, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, cal.get(Calendar.MINUTE));

		String text = schedule.stream();
		Schedule copy = Schedule.parse(text);
		// Streaming the reparsed copy must give identical text.
		assertEquals(text, copy.stream());
		assertFalse(copy.isEnabled(Schedule.DAILY));
		assertTrue(copy.isEnabled(Schedule.ADVANCED));
		// The advanced schedule keeps its times per weekday, looked up by the Calendar day
		// constants.
		assertArrayEquals(new HourMinute[] {new HourMinute(8, 30)},
				copy.getAdvancedSchedule().getSchedule(Calendar.WEDNESDAY));
	}

	@Test
	void aNewDailyScheduleReplacesTheCurrentOne() {
		// A new Schedule with only a daily time set; its next instance must fall at 06:45, today
		// or later.
		Schedule schedule = new Schedule();
		DailyScheduleInfo info = new DailyScheduleInfo();
		info.setTime(new HourMinute(6, 45));
		schedule.setDailySchedule(info);
		// The schedule keeps the given info object itself, not a copy.
		assertSame(info, schedule.getDailySchedule());

		Calendar cal = Calendar.getInstance();
		cal.setTime(schedule.getNextInstance(new Date()));
		assertEquals(6, cal.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, cal.get(Calendar.MINUTE));
	}

	@Test
	void aDailyRunIsNotDueAgainRightAfterItRan() {
		DailyScheduleInfo info = new DailyScheduleInfo();
		info.setTime(new HourMinute(12, 0));
		Calendar cal = Calendar.getInstance();
		// The last run is exactly 12:00:00.000 today, matching the daily time to the millisecond.
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date ran = cal.getTime();
		cal.add(Calendar.DATE, 1);
		// From the very moment it ran, the next instance must be tomorrow at 12:00, not that same
		// moment.
		assertEquals(cal.getTime(), new DailySchedule().getNextInstance(info, ran));
	}

	@Test
	void upgradeTakesTheDailyEntryFromTheOldUserSettings() {
		TestAgent.install();
		UserSettings settings = Manager.getInstance().getCoreFactory().getUserSettings();
		// Old-style settings: the time as hours, 'h', minutes text and the active flag as a
		// string.
		settings.put("scheduler.time", "05h40");
		settings.put("scheduler.active", "false");
		try {
			Schedule schedule = Schedule.getUpgradeInstance();
			assertEquals(new HourMinute(5, 40), schedule.getDailySchedule().getTime());
			assertFalse(schedule.isEnabled(Schedule.DAILY));
		} finally {
			// The settings come from the shared Manager, so they are cleared even when an
			// assertion fails, keeping these keys from other tests.
			settings.clear();
		}
	}
}
