/*
 * Checked exception for failed settings injection, with an optional cause.
 */
package com.jalvelio.agentframework.settings;

/**
 * Thrown when user settings cannot be injected into an object.
 */
public class InjectionException extends Exception {

	public InjectionException(String message) {
		super(message);
	}

	public InjectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
