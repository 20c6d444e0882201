/*
 * Contract for a command: its typed text, argument parser and options.
 */
package com.jalvelio.util.cli;

public interface CliCommand {
	String getText();
	CliArgumentParser getArgumentParser();
	CliOption[] getOptions();
}
