/*
 * Checks UserSetting, whose constants read typed values from a plain map under their keys, fall
 * back to defaults, and clamp stored numbers into each setting's range, whether the values are
 * stored as strings or as numbers. setValue writes a value, and a null removes the key.
 * SkippedBackupWarningSetting saves its choices into the same map and reads them back. The test
 * agent is installed once before the tests.
 */
package com.jalvelio.agentframework.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.util.gui.GuiUtils;
import com.jalvelio.util.type.HourMinute;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User settings kept in a plain map: read with their defaults, clamped to Ranges, set and removed.
 */
class UserSettingTest {

	@BeforeAll
	static void playTheAgent() {
		TestAgent.install();
	}

	@Test
	void readsDefaultsAndClampsStoredValuesToTheirRange() {
		Map<String, Object> settings = new HashMap<>();
		// An empty map yields each setting's default.
		assertEquals(4, UserSetting.SCHEDULER_DAYSWARNING.getInt(settings));
		assertEquals(new HourMinute(19, 0), UserSetting.SCHEDULER_TIME.getValue(settings, HourMinute.class));
		assertEquals(60, UserSetting.BACKUP_THROTTLE_SLOTLENGTH.getInt(settings));
		assertTrue(UserSetting.SCHEDULER_ACTIVE.getBoolean(settings));

		settings.put("scheduler.dayswarning", "45");
		// 45 is above the top of the 1..30 range and comes back as 30; 0, stored as an Integer, is
		// raised to the bottom, 1.
		assertEquals(30, UserSetting.SCHEDULER_DAYSWARNING.getInt(settings));
		settings.put("scheduler.dayswarning", 0);
		assertEquals(1, UserSetting.SCHEDULER_DAYSWARNING.getInt(settings));
		settings.put("backup.size", "500");
		// 500 is clamped to the BACKUP_SIZE maximum of 100.
		assertEquals(100L, UserSetting.BACKUP_SIZE.getLong(settings));
		// a value that cannot be read falls back to the default
		settings.put("scheduler.dayswarning", "often");
		assertEquals(4, UserSetting.SCHEDULER_DAYSWARNING.getInt(settings));

		settings.put("scheduler.time", "07h30");
		// Times are stored as hours, 'h', minutes text, as in the schedule.
		assertEquals(new HourMinute(7, 30), UserSetting.SCHEDULER_TIME.getValue(settings, HourMinute.class));
		settings.put("scheduler.active", "false");
		assertFalse(UserSetting.SCHEDULER_ACTIVE.getBoolean(settings));

		// the options dialog builds its spinners from the range: 1..30 days in hours
		SpinnerNumberModel hours = GuiUtils.createSpinnerNumberModel(UserSetting.SCHEDULER_DAYSWARNING, 1, 24);
		// Each end of the 1..30 range is multiplied by 24: 1 gives 24 and 30 gives 720.
		assertEquals(24, hours.getMinimum());
		assertEquals(720, hours.getMaximum());
	}

	@Test
	void storesAndRemovesValuesUnderTheirKeys() {
		Map<String, Object> settings = new HashMap<>();
		SkippedBackupWarningSetting.AFTER_4_DAYS.saveAsCurrentSetting(settings);
		// AFTER_4_DAYS is stored as TRUE under the display warning key and is read back as the
		// same constant.
		assertEquals(Boolean.TRUE, settings.get("scheduler.displaywarning"));
		assertSame(SkippedBackupWarningSetting.AFTER_4_DAYS, SkippedBackupWarningSetting.getCurrentSetting(settings));
		SkippedBackupWarningSetting.NO_WARNING.saveAsCurrentSetting(settings);
		assertSame(SkippedBackupWarningSetting.NO_WARNING, SkippedBackupWarningSetting.getCurrentSetting(settings));

		// Setting null removes the key instead of storing a null value.
		UserSetting.SCHEDULER_DISPLAYWARNING.setValue(settings, null);
		assertFalse(settings.containsKey("scheduler.displaywarning"));

		// Key lookup ignores case and a leading space, so " Service.Port" finds SERVICE_PORT; an
		// unknown key throws IllegalArgumentException.
		assertSame(UserSetting.SERVICE_PORT, UserSetting.valueOfKey(" Service.Port"));
		assertEquals("locale.lang.code", UserSetting.LOCALE_LANG_CODE.getKey());
		assertThrows(IllegalArgumentException.class, () -> UserSetting.valueOfKey("no.such.setting"));
	}
}
