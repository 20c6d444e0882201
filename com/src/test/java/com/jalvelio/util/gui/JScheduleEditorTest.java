/*
 * Drives a JScheduleEditor in a visible frame through its named controls on the event dispatch
 * thread. The test switches on the daily backup and sets its time, then picks two weekdays and
 * adds a weekly time for them. The resulting Schedule is checked and streamed to text, then fed
 * back through setValue after a null reset. That must restore the controls and stream to the same
 * text. The frame field is set while building and disposed after each test.
 */
package com.jalvelio.util.gui;

import static com.jalvelio.util.gui.SwingTests.find;
import static com.jalvelio.util.gui.SwingTests.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.schedule.AdvancedScheduleInfo;
import com.jalvelio.agentframework.schedule.Schedule;
import com.jalvelio.util.type.HourMinute;

import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The schedule editor shown in a frame: a daily time and weekly entries picked through its controls
 * (whose enabled states follow its rules), read back as a Schedule, and a Schedule set and read
 * back.
 */
class JScheduleEditorTest {

	private JFrame frame;

	@AfterEach
	void close() throws Exception {
		onEdt(() -> frame.dispose());
	}

	@Test
	void pickedTimesReadBackAsSchedule() throws Exception {
		JScheduleEditor editor = onEdt(() -> {
			JScheduleEditor result = new JScheduleEditor(true, true, true);
			// settings are not profiled here: the editor does not ask the agent's user settings
			result.setAlwaysEnabled(true);
			frame = new JFrame("Schedule");
			frame.add(result);
			frame.pack();
			frame.setVisible(true);
			return result;
		});
		// Lookups go by component name and fail with an AssertionError when no component of that
		// class has the name.
		JCheckBox daily = find(editor, "temp.checkbox.daily", JCheckBox.class);
		HourMinuteEditor dailyTime = find(editor, "temp.hourminute.daily.time", HourMinuteEditor.class);
		JCheckBox advanced = find(editor, "temp.checkbox.schedule", JCheckBox.class);
		JList<?> days = find(editor, "temp.list.days.of.week", JList.class);
		HourMinuteEditor time = find(editor, "temp.spinner.time", HourMinuteEditor.class);
		JButton add = find(editor, "#temp.button.add", JButton.class);

		Schedule schedule = onEdt(() -> {
			assertEquals("Back up automatically every day", daily.getText());
			// Until the daily box is ticked, its time editor and the weekly day list stay
			// disabled, and the weekly time starts at 12:00.
			assertFalse(dailyTime.isEnabled());
			assertFalse(days.isEnabled());
			assertEquals(new HourMinute(12, 0), time.getValue());

			// Ticking the daily box enables its time editor.
			daily.doClick();
			assertTrue(dailyTime.isEnabled());
			dailyTime.setValue(new HourMinute(19, 30));

			// Ticking the weekly box enables the day list.
			advanced.doClick();
			assertTrue(days.isEnabled());
			// Add needs a selected day
			assertFalse(add.isEnabled());
			// Indices 0 and 2 end up under Calendar.MONDAY and Calendar.WEDNESDAY in the checks
			// below.
			days.setSelectedIndices(new int[] {0, 2}); // Monday, Wednesday
			assertTrue(add.isEnabled());
			time.setValue(new HourMinute(8, 15));
			// Add gives 8:15 to each selected day, and the Schedule is read before leaving the
			// event dispatch thread.
			add.doClick();
			return editor.getValue();
		});

		assertTrue(schedule.getDailySchedule().isEnabled());
		assertEquals(new HourMinute(19, 30), schedule.getDailySchedule().getTime());
		AdvancedScheduleInfo weekly = schedule.getAdvancedSchedule();
		assertTrue(weekly.isEnabled());
		assertArrayEquals(new HourMinute[] {new HourMinute(8, 15)}, weekly.getSchedule(Calendar.MONDAY));
		assertArrayEquals(new HourMinute[] {new HourMinute(8, 15)}, weekly.getSchedule(Calendar.WEDNESDAY));
		// A day with no time gives an empty array, not null.
		assertEquals(0, weekly.getSchedule(Calendar.TUESDAY).length);

		// The streamed text is the reference for the round trip.
		String streamed = schedule.stream();
		onEdt(() -> {
			// Setting null turns both the daily and the weekly parts off.
			editor.setValue((Schedule) null);
			assertFalse(editor.getValue().getDailySchedule().isEnabled());
			assertFalse(editor.getValue().getAdvancedSchedule().isEnabled());

			editor.setValue(Schedule.parse(streamed));
			assertTrue(daily.isSelected());
			// The backup dates list holds two entries, matching the two weekday times added above.
			assertEquals(2, find(editor, "temp.list.backup.dates", JList.class).getModel().getSize());
			assertEquals(streamed, editor.getValue().stream());
			return null;
		});
	}
}
