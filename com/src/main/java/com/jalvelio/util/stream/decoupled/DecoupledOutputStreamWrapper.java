/*
 * Wraps an output stream according to its declared size: streams the check approves get a
 * background writer that also reports written byte counts through the progress operation, and all
 * others get a plain BufferedOutputStream.
 */
package com.jalvelio.util.stream.decoupled;

import com.jalvelio.util.stream.OutputStreamWrapper;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public class DecoupledOutputStreamWrapper extends AbstractDecoupledIOWrapper implements OutputStreamWrapper
{
	public DecoupledOutputStreamWrapper(DecoupledIOSettings settings)
	{
		super(new DecoupledIOCheckImpl(settings));
	}
	
	public DecoupledOutputStreamWrapper(DecoupledIOCheck enabledCheck)
	{
		super(enabledCheck);
	}
	
	@Override
	public OutputStream wrap(long size, OutputStream outputStream)
	{
		if (!getEnabledCheck().evaluate(size))
			return new BufferedOutputStream(outputStream);
		// The writer thread starts inside this constructor, at wrap time rather than on the first
		// write.
		return new DecoupledOutputStream(outputStream, getInterruptCheck(), getProgressOperation(), getThreadName());
	}
}
