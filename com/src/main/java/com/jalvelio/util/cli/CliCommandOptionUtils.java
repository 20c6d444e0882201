/*
 * Reads a parsed option from a map, falling back to a default.
 */
package com.jalvelio.util.cli;

import java.util.Map;

public class CliCommandOptionUtils {

	private CliCommandOptionUtils() {
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getOption(Map<CliOption, Object> options, CliOption option, T defaultValue)  {
		Object optionValue = options.get(option);
		// Missing and null-valued options both return the default.
		if(optionValue == null) {
			return defaultValue;
		} else {
			return (T) optionValue;
		}
	}
	
}
