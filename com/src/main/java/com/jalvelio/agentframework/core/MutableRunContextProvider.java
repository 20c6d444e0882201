package com.jalvelio.agentframework.core;

/**
 * Allows the setting of a new RunContext.
 * This is only to be used from the entry points; if the current run context needs to be verified or
 * other RunContext-dependent initialization needs to be performed, use {@link RunContextProvider}.
 */
public interface MutableRunContextProvider extends RunContextProvider
{
    /**
     * Sets the run context.
     *
     * @param context  the run context, not null
     */
    public void setContext(RunContextI context);
}
