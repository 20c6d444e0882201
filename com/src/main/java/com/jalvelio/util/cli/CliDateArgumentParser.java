/*
 * Parses month/day/year text into a Date, reporting failure instead of throwing.
 */
package com.jalvelio.util.cli;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class CliDateArgumentParser implements CliArgumentParser
{

	private static final Logger log = Logger.getLogger(CliDateArgumentParser.class);
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object parse(Object previous, String text)
	{
		try {
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
			// Strict mode rejects out-of-range fields such as month 13 instead of rolling them
			// over.
			format.setLenient(false);
			return format.parse(text);
		} catch(Exception e) {
			String message = "Unable to parse date: " + text;
			log.error(message);
			System.out.println("Error: " + message);
			return null;
		}
	}

}
