/*
 * Converts text to an Integer; bad text throws NumberFormatException.
 */
package com.jalvelio.util.cli;

public class CliIntegerArgumentParser implements CliArgumentParser
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object parse(Object previous, String text)
	{
		return Integer.parseInt(text);
	}
}
