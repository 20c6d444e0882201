/*
 * Immutable set of backup sets held as one long bit mask. Include and exclude build new keys by OR
 * and AND-NOT, so no instance changes after construction. Equality and hashing depend on the mask
 * alone.
 */
package com.jalvelio.agentframework.index.shared;

import com.jalvelio.agentframework.backupsets.BackupSetIdUtils;

public final class BackupSetKey {
	/**
	 * No bits set, so isEmpty is true and include with EMPTY returns an equal key.
	 */
	public static final BackupSetKey EMPTY = new BackupSetKey(0);

	private final long mask;

	BackupSetKey(final long mask) {
		this.mask = mask;
	}

	public long getMask() {
		return this.mask;
	}

	public long getNotMask() {
		return ~this.mask;
	}

	public boolean isEmpty() {
		return this.mask == 0;
	}

        /**
         * Returns true if there is at least one bit in this set that doesn't exist in the otherSet.
         * @param otherSet 
         * @return 
         */
	public boolean keepIfResourceRemovedFromSet(final BackupSetKey otherSet) {
		// Example: this mask 0b0110 and other 0b0010 give 0b0100, which is nonzero, so the result
		// is true. If other is 0b0110 the result is 0 and false.
		return (this.mask & ~otherSet.mask) != 0;
	}

	public static BackupSetKey createFromIndex(final int index) {
		return new BackupSetKey(BackupSetIdUtils.numberToMask(index));
	}

	public static BackupSetKey createFromMask(final long mask) {
		return new BackupSetKey(mask);
	}

	public BackupSetKey exclude(final BackupSetKey other) {
		return new BackupSetKey(this.mask & ~other.mask);
	}

	public BackupSetKey include(final BackupSetKey other) {
		return new BackupSetKey(this.mask | other.mask);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		final BackupSetKey that = (BackupSetKey) o;

		if (mask != that.mask) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits onto the low 32, so keys with equal masks hash alike.
		return (int) (mask ^ (mask >>> 32));
	}
}
