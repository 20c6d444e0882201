/*
 * Returns the argument text unchanged, ignoring any previous value.
 */
package com.jalvelio.util.cli;

public class CliTextArgumentParser implements CliArgumentParser
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object parse(Object previous, String text)
	{
		return text;
	}
}
