/*
 * Enumeration of data blocks with open and close steps that can fail with an IOException.
 */
package com.jalvelio.util.datablocks;

import java.io.IOException;
import java.util.Enumeration;

public interface DataBlockEnumerator extends Enumeration<DataBlock> {
	void open() throws IOException;
	void close() throws IOException;
}
