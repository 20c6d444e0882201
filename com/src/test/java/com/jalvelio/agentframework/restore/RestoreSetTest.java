/*
 * Builds a restore set from one backup date with an empty data list, plus an empty directories
 * list added after it. foreachBackupDate must visit exactly that date, once, so the directories
 * entry does not count as a date.
 */
package com.jalvelio.agentframework.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A restore set as the builder writes it: backup dates beside the directories entry.
 */
class RestoreSetTest {

	@Test
	void visitsTheBackupDatesBesideTheDirectories() {
		RestoreSetBuilder builder = new RestoreSetBuilder();
		Date date = new Date(1_700_000_000_000L);
		builder.addDataListForDate(date, Collections.emptyList());
		builder.addDirectories(Collections.emptyList());

		List<Date> visited = new ArrayList<>();
		builder.build().foreachBackupDate(pair -> visited.add(pair.getLeft()));
		assertEquals(List.of(date), visited);
	}
}
