package com.jalvelio.agentframework.icli;

import java.util.List;

/**
 * Provides access to the current command line
 * 
 */
public interface IcliInput {
	/**
	 * @return the current ICLI command line
	 */
	String getLine();
	
	/**
	 * @return the ICLI command line splitted in command name and space-delimited arguments
	 */
	String[] getSplittedLine();
	
	
	/**
	 * The args are provided by a tokenizer, therefore they may be OS-specific (windows-style slashes,quotes), e.g.<br/>
	 * <code>notepad.exe "a new file.txt"</code><br/>
	 * splits to
	 * args[0] -> notepad.exe<br/>
	 * args[1] -> "a new file.txt"<br/>
	 * @return a list of the whitespace-delimited arguments, the escaping is left untouched
	 */
	List<String> getArgs();
	
	/**
	 * @param index the positional arg index, counting from 0, without command name
	 * @param defValue
	 * @return an arg value by index or the specified default value 
	 */
	String getArg(int index, String defValue);
	
	/**
	 * Named counterpart of the indexed lookup. defValue is the fallback for a missing argument, as
	 * with the indexed variant.
	 */
	String getArg(String name, String defValue);
}
