/*
 * Supplies an OutputStream on request; opening it may throw IOException.
 */
package com.jalvelio.agentframework.io;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamProvider {
	OutputStream getOutputStream() throws IOException;
}
