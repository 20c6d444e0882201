/*
 * Wraps an input stream according to its declared size: streams the check approves get a
 * background reader with this wrapper's interrupt check and thread name, and all others get a
 * plain BufferedInputStream.
 */
package com.jalvelio.util.stream.decoupled;

import com.jalvelio.util.stream.InputStreamWrapper;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class DecoupledInputStreamWrapper extends AbstractDecoupledIOWrapper implements InputStreamWrapper
{
	public DecoupledInputStreamWrapper(DecoupledIOSettings settings)
	{
		super(new DecoupledIOCheckImpl(settings));
	}
	
	public DecoupledInputStreamWrapper(DecoupledIOCheck enabledCheck)
	{
		super(enabledCheck);
	}
	
	@Override
	public InputStream wrap(long size, InputStream input)
	{
		if (!getEnabledCheck().evaluate(size))
			return new BufferedInputStream(input);
		return new DecoupledInputStream(input, getInterruptCheck(), getThreadName());
	}
}
