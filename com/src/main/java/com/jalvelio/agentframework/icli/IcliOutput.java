package com.jalvelio.agentframework.icli;

import java.io.IOException;
import java.io.Writer;

/**
 * Sink for command output. Every write may throw IOException. The layout of name/value pairs,
 * errors, warnings and record separators is left to the implementation. Text written through
 * getWriter() gets none of that formatting, so output that must look the same everywhere should go
 * through the typed methods.
 */
public interface IcliOutput {
	/**
	 * Writes the specified text without line delimiter
	 * @param text
	 * @throws IOException
	 */
	void write(String text) throws IOException;
	
	
	/**
	 * Writes the specified text and a line delimiter
	 * @param text
	 * @throws IOException
	 */
	void writeLine(String text) throws IOException;
	
	
	/**
	 * Writes a line delimiter
	 * @throws IOException
	 */
	void writeLine() throws IOException;
	
	
	/**
	 * Writes the string representation (<code>toString()</code>) of the specified object
	 * @param obj
	 * @throws IOException
	 */
	void writeLine(Object obj) throws IOException;
	
	
	/**
	 * Formats the text using {@link String#format(String, Object...)} and writes it with line delimiter 
	 * @param format
	 * @param args
	 * @throws IOException
	 */
	void writeLine(String format, Object... args) throws IOException;
	
	
	/**
	 * Write a name+value pair line delimited, the exact format is not defined
	 * @param name
	 * @param value
	 * @throws IOException
	 */
	void writeNvpLine(String name, Object value) throws IOException;
	
	
	/**
	 * Writes the text as error, the exact format is not defined
	 * @param text
	 * @throws IOException
	 */
	void writeErrorLine(String text) throws IOException;
	
	
	/**
	 * Formats the text using {@link String#format(String, Object...)} and writes it as error
	 * @param format
	 * @param args
	 * @throws IOException
	 * @see #writeErrorLine(String)
	 */
	void writeErrorLine(String format, Object... args) throws IOException;
	
	
	/**
	 * Writes the text as warning, the exact format is not defined
	 * @param text
	 * @throws IOException
	 */
	void writeWarningLine(String text) throws IOException;
	
	
	/**
	 * Formats the text using {@link String#format(String, Object...)} and writes it as warning
	 * @param format
	 * @param args
	 * @throws IOException
	 * @see #writeWarningLine(String)
	 */
	void writeWarningLine(String format, Object... args) throws IOException;

	
	/**
	 * Writes the fields of the bean
	 * @param obj
	 * @throws IOException
	 */
	void writeBean(Object obj) throws IOException;

	
	/**
	 * Writes a record separator line
	 * @throws IOException
	 */
	void writeRecordSeparator() throws IOException;
	
	/**
	 * May be used for direct printing.
	 * @return a writer
	 */
	Writer getWriter();
}
