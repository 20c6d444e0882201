/*
 * Supplies the decoupling switch and the size threshold in bytes.
 */
package com.jalvelio.util.stream.decoupled;

public interface DecoupledIOSettings
{
	public boolean isEnabled();
	public long getSizeThreshold();
}
