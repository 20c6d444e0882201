/*
 * Callback that writes content into a supplied object stream and may throw any exception.
 */
package com.jalvelio.util.file;

import java.io.ObjectOutputStream;

public interface ObjectOutputStreamCallback {

	void write(ObjectOutputStream out) throws Exception;
	
}
