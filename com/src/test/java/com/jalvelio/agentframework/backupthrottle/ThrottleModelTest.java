/*
 * Checks the throttle's weekly model end to end. Schedule entries map to speed limits, and save
 * writes the model into a settings map that update reads back into another model. The speed-limit
 * provider turns the model into a transfer limit. Each test builds its own model, so no state is
 * shared between them.
 */
package com.jalvelio.agentframework.backupthrottle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalvelio.util.type.Day;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The bandwidth throttle's weekly model kept in the user settings, and the limit it gives for a
 * time of the week.
 */
class ThrottleModelTest {

	@Test
	void storesTheWeeklyModelAndReadsItBack() {
		// Slot length 30 here and 60 in the loaded model below, so the slot-length assertion shows
		// that update takes the stored length instead of keeping its own.
		ThrottleModel model = new ThrottleModel(4, 30);
		model.setSpeedLimit(1, 256);
		model.setSpeedLimit(2, 64);
		model.getSchedule().setEntryForRange((byte) 2, 8 * 60, 18 * 60, Day.MO, Day.FR);
		model.getSchedule().setEntryForRange((byte) 1, 0, 6 * 60, new Day[] {Day.SA, Day.SU});
		Map<String, Object> settings = new HashMap<>();
		model.save(settings);

		ThrottleModel loaded = new ThrottleModel(4, 60);
		loaded.update(settings);
		assertEquals(model.getSchedule(), loaded.getSchedule());
		assertEquals(30, loaded.getSchedule().getSlotLength());
		assertEquals(64, limitAt(loaded, Day.WE, 12 * 60));
		// 18:00 is the end of the weekday range, and the limit there is 0, so a range stops before
		// its end minute.
		assertEquals(0, limitAt(loaded, Day.WE, 18 * 60));
		// 5:59 on Sunday is the last minute inside the weekend range 0 to 360, so entry 1 and its
		// limit 256 apply.
		assertEquals(256, limitAt(loaded, Day.SU, 5 * 60 + 59));

		// without stored settings the model takes the default schedule
		ThrottleModel defaults = new ThrottleModel();
		defaults.update(new HashMap<>());
		assertEquals(SlottedWeeklyScheduleModel.createFromBase64(SlottedWeeklyScheduleModel.DEFAULT_SCHEDULE),
				defaults.getSchedule());
	}

	@Test
	void limitsTheTransferByTheEntryForNow() {
		ThrottleModel model = new ThrottleModel();
		model.setSpeedLimit(3, 100);
		model.getSchedule().setEntryForRange((byte) 3, 0, 24 * 60, Day.MO, Day.SU);
		// The provider reports the limit times 1024: limit 100 for entry 3, which covers the whole
		// week, gives 102400 at any time.
		assertEquals(100 * 1024, new ThrottleModelSpeedLimitProvider(model).getSpeedLimit());
	}

	@Test
	void aProfiledLimitHoldsWhateverTheScheduleSays() {
		ThrottleModel model = new ThrottleModel();
		model.getSchedule().setEntryForRange((byte) 3, 0, 24 * 60, Day.MO, Day.SU);
		model.setProfiledLimit(50);
		// No limit is set for entry 3, yet the provider reports 50 * 1024 = 51200, so the profiled
		// limit overrides the scheduled entry.
		assertEquals(50 * 1024, new ThrottleModelSpeedLimitProvider(model).getSpeedLimit());
	}

	/**
	 * Finds the schedule entry for that day and minute, then the speed limit set for that entry.
	 */
	private static int limitAt(ThrottleModel model, Day day, int minuteOfDay) {
		return model.getSpeedLimit(model.getSchedule().getEntry(day, minuteOfDay));
	}
}
