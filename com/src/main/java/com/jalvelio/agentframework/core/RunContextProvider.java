package com.jalvelio.agentframework.core;

/**
 * Provides access to the currently set {@link RunContextI}.
 */
public interface RunContextProvider
{
    /**
     * @return the one and only run context subject to changes
     */
    public RunContextI getContext();
}
