/*
 * Checked exception whose message says what is wrong with the command line arguments.
 */
package com.jalvelio.util.cli;

/**
 * Thrown when command line arguments are invalid.
 */
public class CliException extends Exception {

	public CliException(String message) {
		super(message);
	}
}
