package com.jalvelio.agentframework.index.shared;

import com.jalvelio.agentframework.index.IndexException;

import java.util.Iterator;

/**
 * Iterator over index data that has to be closed after use.
 */
public interface IndexIteratorI<T> extends Iterator<T> {
	/**
	 * Call this even when iteration stops early.
	 */
	public void close() throws IndexException;
}
