/*
 * Decides from a stream's size whether its I/O runs on a separate thread.
 */
package com.jalvelio.util.stream.decoupled;

public interface DecoupledIOCheck
{
	public boolean evaluate(long size);
}
