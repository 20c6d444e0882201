package com.jalvelio.util.cli;

import java.util.Iterator;

/**
 * An option the parser offers for a command. accept may advance the iterator to take the option's
 * argument. Its return value, or getDefault when the option was never given, is what gets mapped
 * to the option, and null from either means no entry at all.
 */
public interface CliOption {
	/**
	 * Returns the text that needs to be entered to "invoke" this option.
	 * 
	 * @return The '-x' (or just the '-') to specify for this option
	 */
	String getText();

	/**
	 * Returns the description of the option that should appear in the "help" output.
	 * 
	 * @return this should describe the purpose of this option
	 */
	String getDescription();

	/**
	 * Returns the default value that will map to this option.  If null
	 * is returned then nothing is mapped at all and this will only be
	 * here for the help menu.
	 * 
	 * @return the default text, or null
	 */
	String getDefaultText();
	
	/**
	 * Gets the default Object (as opposed to the default text that is parsed 
	 * at the start of processing) that is mapped to the option key if the
	 * option was not specified when parsing the options.
	 * 
	 * @return The default option object that is mapped.  A null value means
	 *   that nothing at all is default mapped to the key.
	 */
	Object getDefault();
	
	/**
	 * Accept consumes the arguments it is interested in and returns the parsed value.
	 * Note that the "rawOptions" iterator may be advanced one more item forward to
	 * "eat" any command-line arguments for the options.
	 * 
	 * @param rawOptions This may or may not be at the next object in the iteration.
	 * @param parsedValue the value parsed so far for this option
	 * @return The map value, or null to not map the option at all. Think carefully before returning null. If
	 *    you return null and there is no default value, then {@link java.util.Map#containsKey(Object)}
	 *    will return false for the option.
	 * @throws CliException if the user made incorrect choices
	 */
	Object accept(Iterator<String> rawOptions, Object parsedValue) throws CliException;	
}
