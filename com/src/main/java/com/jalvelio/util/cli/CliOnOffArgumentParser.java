/*
 * Maps "on"/"off" in any case to a Boolean; an earlier parsed value wins.
 */
package com.jalvelio.util.cli;

public class CliOnOffArgumentParser implements CliArgumentParser
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object parse(Object previous, String text)
	{
		// Keeps the first parsed value; later text is ignored.
		if(previous != null) {
			return previous;
		} else if(text.equalsIgnoreCase("on")) {
			return true;
		} else if(text.equalsIgnoreCase("off")) {
			return false;
		} else {
			return previous;
		}
	}
}
