/*
 * Wraps input and output streams in decoupled wrappers configured from shared settings. Each
 * getStream call builds a fresh check from the settings and a fresh wrapper, hands the wrapper an
 * interrupt check and the expected size, and returns the wrapped stream. The overloads without a
 * check use one bound to the calling thread.
 */
package com.jalvelio.util.stream.decoupled;

import com.jalvelio.util.invoke.constructs.Function;

import java.io.InputStream;
import java.io.OutputStream;

public class DecoupledStreamProvider {
	private final DecoupledIOSettings settings;
	
	public DecoupledStreamProvider(final DecoupledIOSettings settings) {
		this.settings = settings;
	}
	
	/**
	 * Captures the thread that calls this method, so the check reports that thread's interrupt
	 * flag even when invoked from another thread; isInterrupted leaves the flag as it is.
	 */
	private Function<Boolean> createInterruptCheck() {
		final Thread t = Thread.currentThread();
		return new Function<Boolean>() {
			@Override
			public Boolean invoke() {
				return t.isInterrupted();
			}
		};
	}

	
	public InputStream getStream(final long size, final InputStream inputStream) {
		final Function<Boolean> interruptCheck = createInterruptCheck();
		return getStream(size, interruptCheck, inputStream); 
	}
	
	public InputStream getStream(final long size, final Function<Boolean> interruptCheck, final InputStream inputStream) {
		final DecoupledIOCheck decoupledCheck = new DecoupledIOCheckImpl(settings);
		final DecoupledInputStreamWrapper wrapper = new DecoupledInputStreamWrapper(decoupledCheck);
		wrapper.setInterruptCheck(interruptCheck);
		return wrapper.wrap(size, inputStream);
	}
	
	public OutputStream getStream(final long size, final OutputStream outputStream) {
		final Function<Boolean> interruptCheck = createInterruptCheck();
		return getStream(size, interruptCheck, outputStream);
	}

	public OutputStream getStream(final long size, final Function<Boolean> interruptCheck, final OutputStream outputStream) {
		final DecoupledIOCheck decoupledCheck = new DecoupledIOCheckImpl(settings);
		final DecoupledOutputStreamWrapper wrapper = new DecoupledOutputStreamWrapper(decoupledCheck);
		wrapper.setInterruptCheck(interruptCheck);
		return wrapper.wrap(size, outputStream);
	}
}
