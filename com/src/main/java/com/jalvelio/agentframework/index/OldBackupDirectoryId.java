/*
 * Typed identifier for a directory in the old backup index, where the id "-1" always maps to the
 * shared Bad instance.
 */
package com.jalvelio.agentframework.index;

public class OldBackupDirectoryId extends IndexEntryId {
	public static final OldBackupDirectoryId Bad = new OldBackupDirectoryId("-1");

	private OldBackupDirectoryId(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return "OldBackupDirectoryId"+super.toString();
	}

	/**
	 * The constructor is private and both factories send the -1 sentinel to Bad, so callers can
	 * test for it by reference.
	 */
	public static OldBackupDirectoryId create(String id) {
		return "-1".equals(id) ? Bad : new OldBackupDirectoryId(id);
	}

	public static OldBackupDirectoryId create(int id) {
		return id == -1 ? Bad : new OldBackupDirectoryId(Integer.toString(id));
	}
}
