package com.jalvelio.util.cli;

/**
 * Base result type; it collects arguments the parser could not match.
 */
public interface CliParserResult
{
	/**
	 * The list of unknown arguments that where found when parsing the CLI arguments.
	 * 
	 * @return the unknown arguments
	 */
	public Iterable<String> getUnknownArguments();
}
