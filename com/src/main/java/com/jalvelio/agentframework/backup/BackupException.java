/*
 * Checked exception for a failed backup step, with the four usual constructors that pass message
 * and cause straight to Exception.
 */
package com.jalvelio.agentframework.backup;

/**
 * Checked failure of a backup step.
 */
public class BackupException extends Exception {
	public BackupException() {
	}

	public BackupException(String message) {
		super(message);
	}

	public BackupException(Throwable cause) {
		super(cause);
	}

	public BackupException(String message, Throwable cause) {
		super(message, cause);
	}
}
