/*
 * Callback that writes content to a supplied Writer and may throw any exception.
 */
package com.jalvelio.util.file;

import java.io.Writer;

public interface WriterCallback {

	void write(Writer out) throws Exception;
	
}
