/*
 * Checked exception raised by index operations such as perform on index descriptors.
 */
package com.jalvelio.agentframework.index;

public class IndexException extends Exception {
	public IndexException() {
	}

	public IndexException(String message) {
		super(message);
	}

	public IndexException(Throwable cause) {
		super(cause);
	}

	public IndexException(String message, Throwable cause) {
		super(message, cause);
	}
}
