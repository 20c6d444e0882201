/*
 * Supplies an InputStream on request; opening it may throw IOException.
 */
package com.jalvelio.agentframework.io;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
	InputStream getInputStream() throws IOException;
}
