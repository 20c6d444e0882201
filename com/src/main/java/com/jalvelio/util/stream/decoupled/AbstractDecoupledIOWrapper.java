/*
 * Holds the configuration shared by the input and output stream wrappers: a size check fixed at
 * construction, plus an optional interrupt check, progress callback and thread-name suffix.
 * Subclasses pass these to each decoupled stream they create, so a setter affects only streams
 * wrapped after it is called.
 */
package com.jalvelio.util.stream.decoupled;

import com.jalvelio.util.invoke.constructs.Function;
import com.jalvelio.util.invoke.constructs.Operation;

abstract class AbstractDecoupledIOWrapper
{
	private final DecoupledIOCheck enabledCheck;
	private Function<Boolean> interruptCheck = null;
	private Operation<Long> progressOperation = null;
	/**
	 * Appended to the worker thread's name; the output stream throws ArgumentNullException on a
	 * null name, so keep this non-null.
	 */
	private String threadName = "";
	
	public AbstractDecoupledIOWrapper(DecoupledIOCheck enabledCheck)
	{
		this.enabledCheck = enabledCheck;
	}
	
	public Function<Boolean> getInterruptCheck()
	{
		return interruptCheck;
	}

	public void setInterruptCheck(Function<Boolean> interruptCheck)
	{
		this.interruptCheck = interruptCheck;
	}

	public String getThreadName()
	{
		return threadName;
	}

	public void setThreadName(String threadName)
	{
		this.threadName = threadName;
	}

	public DecoupledIOCheck getEnabledCheck()
	{
		return enabledCheck;
	}
	
	public Operation<Long> getProgressOperation()
	{
		return progressOperation;
	}
	
	public void setProgressOperation(Operation<Long> progressOperation)
	{
		this.progressOperation = progressOperation;
	}
}
