/*
 * Checked exception that carries the message of a failed field validation.
 */
package com.jalvelio.util.gui.guimanager;

/**
 * The validation of a named field failed (see {@link Validator}).
 */
public class ValidationException extends Exception {

	public ValidationException(String message) {
		super(message);
	}
}
