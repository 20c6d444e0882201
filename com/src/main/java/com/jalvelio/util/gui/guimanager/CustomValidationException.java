/*
 * Checked exception whose message says why the inputs fail validation together.
 */
package com.jalvelio.util.gui.guimanager;

/**
 * Several inputs taken together do not validate, and no single field is at fault (see
 * {@link Validator}).
 */
public class CustomValidationException extends Exception {

	public CustomValidationException(String message) {
		super(message);
	}
}
