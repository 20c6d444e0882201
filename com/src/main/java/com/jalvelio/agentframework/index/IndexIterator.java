/*
 * Iterator over index data that must be closed; closing may throw IndexException.
 */
package com.jalvelio.agentframework.index;

import java.util.Iterator;

public interface IndexIterator<T> extends Iterator<T> 
{
	void close() throws IndexException;
}
