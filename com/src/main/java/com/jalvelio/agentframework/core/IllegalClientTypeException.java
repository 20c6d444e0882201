/*
 * Unchecked exception taking a message and, optionally, a cause; callers need not declare it.
 */
package com.jalvelio.agentframework.core;

public class IllegalClientTypeException extends RuntimeException {

	public IllegalClientTypeException(String message) {
		super(message);
	}

	public IllegalClientTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
