package com.jalvelio.util.cli;

/**
 * CliArgumentParser will parse the argument for an Option that has an argument
 * (as opposed to say a Boolean flag arugment) 
 */
public interface CliArgumentParser
{
	/**
	 * This will parse a text string and return the real (optionally typed, via
	 * generics) value
	 * 
	 * @param previous The parsed argument that was fed into the parser previously
	 *   (test arguments will be fed to the parser even though it's an error to
	 *   pass in two text arguments.  It's up to the parser to get this correct.)
	 * @param text The next text agrument to "decipher"
	 * @return	The parsed object
	 */
	Object parse(Object previous, String text);
	
	/**
	 * Shared instances that keep no state between calls. NO_ARGUMENT is for options that take no
	 * text, and throws if it is ever asked to parse.
	 */
	CliArgumentParser ON_OFF        = new CliOnOffArgumentParser();
	CliArgumentParser TEXT          = new CliTextArgumentParser();
	CliArgumentParser INTEGER       = new CliIntegerArgumentParser();
	CliArgumentParser DATE           = new CliDateArgumentParser();
	CliArgumentParser NO_ARGUMENT   = new CliArgumentParser() {
		@Override
		public Object parse(Object previous, String text)
		{
			throw new IllegalStateException("parse should never get called");
		}
	};
}
