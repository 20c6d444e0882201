/*
 * Checks that clone copies an index row's indexed size and backup set key; the row is type 4 and
 * named a.txt.
 */
package com.jalvelio.agentframework.index;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalvelio.agentframework.index.shared.BackupSetKey;

import org.junit.jupiter.api.Test;

/**
 * A copy of an index row.
 */
class IndexRowEntryTest {

	@Test
	void aCloneKeepsTheIndexedSizeAndBackupSetKey() throws Exception {
		IndexRowEntry entry = new IndexRowEntry((byte) 4);
		entry.setName("a.txt");
		entry.setIndexedSize(12);
		entry.setBackupSetKey(BackupSetKey.createFromIndex(1));
		// clone returns Object, hence the cast.
		IndexRowEntry copy = (IndexRowEntry) entry.clone();
		assertEquals(12, copy.getIndexedSize());
		assertEquals(entry.getBackupSetKey(), copy.getBackupSetKey());
	}
}
