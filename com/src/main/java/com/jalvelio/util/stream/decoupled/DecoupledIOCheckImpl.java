/*
 * Approves decoupling only when the settings enable it and the size reaches the threshold: with a
 * 5 MiB threshold, 5,242,880 bytes passes and 5,242,879 does not.
 */
package com.jalvelio.util.stream.decoupled;

public class DecoupledIOCheckImpl implements DecoupledIOCheck
{
	private final DecoupledIOSettings settings;
	public DecoupledIOCheckImpl(DecoupledIOSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public boolean evaluate(long size)
	{
		boolean asyncEnabled = settings.isEnabled();
		if (!asyncEnabled) return false;
		long threshold = settings.getSizeThreshold();
		if (size < threshold) return false;
		return true;
	}
}
