/*
 * Declares a weekly table of entries of type E addressed by day and hour, set over hour and day
 * ranges.
 */
package com.jalvelio.agentframework.backupthrottle;

import com.jalvelio.util.type.Day;

public interface WeeklySchedule<E> {
	public abstract void clearEntries();

	public abstract E getEntry(Day day, int hour);

	public abstract void setEntryForRange(E entry, int startHour, int endHour, Day day);

	public abstract void setEntryForRange(E entry, int startHour, int endHour, Day startDay, Day endDay);

	public abstract void setEntryForRange(E entry, int startHour, int endHour, Day[] days);

	public abstract E getEntryForNow();
}
