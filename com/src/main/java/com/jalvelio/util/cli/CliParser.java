package com.jalvelio.util.cli;

/**
 * T is the enum of commands it recognises; R carries the parsed results and any unknown arguments
 * left over.
 */
public interface CliParser<T extends Enum<T> & CliCommand, R extends CliParserResult> {

	/**
	 * <p>Parse parses the command line arguments and returns the CliParserResult object OR a null.</p>
	 * 
	 * <p>A commandType with no arguments will result in a null being returned WITHOUT throwing a CliException.</p>
	 * 
	 * <p>A result that isn't null will not have a null indexed by CliOption.</p>
	 * 
	 * @param args the command line args
	 * @return the parse result, or null
	 * @throws CliException if the arguments are invalid
	 */
	R parse(String[] args) throws CliException;
}
