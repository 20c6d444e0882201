/*
 * Exercises IndexFile's two lookups, by name and by name hash, across removal, save, clear and
 * load. newIndex builds six type-4 folder entries in the default backup set whose hashes order
 * opposite to their names, so sorting by one key scrambles the other. Other tests check that the
 * active backup set and a 300-character backup set name survive a save and load. One also checks
 * that a second load adds to an already loaded index.
 */
package com.jalvelio.agentframework.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetIdUtils;
import com.jalvelio.agentframework.index.shared.BackupSetKey;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An index of folder entries looked up by name and by name hash, saved and loaded again.
 */
class IndexFileTest {

	private static final String[] NAMES = {"a", "b", "c", "d", "e", "f"};

	@TempDir
	Path tmp;

	/** Six folder entries whose name hashes sort in the reverse of their names. */
	private static IndexFile newIndex() {
		IndexFile index = new IndexFile();
		index.setBackupSetList(new BackupSetId[] {BackupSetIdUtils.getDefaultInstance()});
		for (int i = 0; i < NAMES.length; i++) {
			byte[] hash = new byte[16];
			// The first hash byte runs from 6 down to 1: a gets 6 and f gets 1, and the other 15
			// bytes stay zero.
			hash[0] = (byte) (NAMES.length - i);
			index.addEntry(folderEntry(NAMES[i], hash));
		}
		return index;
	}

	private static IndexRowEntry folderEntry(String name, byte[] hash) {
		IndexRowEntry entry = new IndexRowEntry((byte) 4);
		entry.setName(name);
		entry.setNameHash(hash);
		entry.setBackupSetKey(BackupSetKey.createFromIndex(0));
		return entry;
	}

	private static void assertFound(IndexFile index, String... names) {
		for (String name : names) {
			assertNotNull(index.getEntry(name), name);
		}
	}

	@Test
	void nameLookupsAfterHashLookupsFindEveryEntry() {
		IndexFile index = newIndex();
		// A lookup by hash comes first; the name lookups after it must still find every entry.
		index.getEntry(index.getEntry("c").getNameHash());
		assertFound(index, NAMES);
		// Removing f by its hash must leave the other five names findable.
		index.removeEntry(index.getEntry("f").getNameHash());
		assertFound(index, "a", "b", "c", "d", "e");
	}

	@Test
	void aClearedIndexLoadsSortedByName() throws Exception {
		File file = tmp.resolve("index").toFile();
		IndexFile index = newIndex();
		index.save(file);
		// A name lookup between save and clear, so the index has been searched before it is
		// cleared and loaded again.
		index.getEntry("a");
		index.clear();
		index.load(file, true);
		assertFound(index, NAMES);
	}

	@Test
	void saveKeepsTheActiveBackupSetOfALoadedIndex() throws Exception {
		File file = tmp.resolve("index").toFile();
		BackupSetId monthly = new BackupSetId(UUID.randomUUID(), 1, "Monthly");
		IndexFile index = newIndex();
		index.setBackupSetList(new BackupSetId[] {BackupSetIdUtils.getDefaultInstance(), monthly});
		index.setActiveBackupSet(monthly);
		index.save(file);

		IndexFile loaded = new IndexFile();
		// Loading, saving again and loading once more must still give Monthly as the active set.
		loaded.load(file, false);
		loaded.save(file);
		IndexFile again = new IndexFile();
		again.load(file, false);
		assertEquals(monthly, again.getActiveBackupSet());
	}

	@Test
	void aSecondLoadWithoutClearFindsEveryEntryByName() throws Exception {
		File first = tmp.resolve("first").toFile();
		File second = tmp.resolve("second").toFile();
		newIndex().save(first);
		IndexFile later = new IndexFile();
		later.setBackupSetList(new BackupSetId[] {BackupSetIdUtils.getDefaultInstance()});
		// The second file holds only g, with an all-zero hash.
		later.addEntry(folderEntry("g", new byte[16]));
		later.save(second);

		IndexFile index = new IndexFile();
		// Two loads in a row without clear: the index must then hold the entries of both files.
		index.load(second, true);
		index.load(first, true);
		assertFound(index, NAMES);
		assertFound(index, "g");
	}

	@Test
	void aBackupSetWithALongNameLoadsBack() throws Exception {
		File file = tmp.resolve("index").toFile();
		// The 30-character name repeated ten times is 300 characters long.
		BackupSetId archive = new BackupSetId(UUID.randomUUID(), 1, "Yearly archive of the accounts".repeat(10));
		IndexFile index = newIndex();
		index.setBackupSetList(new BackupSetId[] {BackupSetIdUtils.getDefaultInstance(), archive});
		index.save(file);

		IndexFile loaded = new IndexFile();
		loaded.load(file, true);
		assertTrue(Arrays.asList(loaded.getBackupSetList()).contains(archive));
		assertFound(loaded, NAMES);
	}
}
