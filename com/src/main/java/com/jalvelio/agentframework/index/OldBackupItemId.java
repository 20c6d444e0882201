/*
 * Typed identifier for an item in the old backup index; create(int) maps -1 to the shared BAD
 * instance.
 */
package com.jalvelio.agentframework.index;

public class OldBackupItemId extends IndexEntryId {
	public static final OldBackupItemId BAD = new OldBackupItemId("-1");

	public OldBackupItemId(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return "OldBackupItemId"+super.toString();
	}

	/**
	 * Only this factory reuses BAD; the public String constructor can still build a separate
	 * instance holding "-1".
	 */
	public static OldBackupItemId create(int id) {
		return id == -1 ? BAD : new OldBackupItemId(Integer.toString(id));
	}
}
