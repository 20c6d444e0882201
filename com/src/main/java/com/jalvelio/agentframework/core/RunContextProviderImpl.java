package com.jalvelio.agentframework.core;

import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.util.exceptions.ArgumentNullException;

public class RunContextProviderImpl implements MutableRunContextProvider
{
    private RunContextI context;

    @Override
    public RunContextI getContext()
    {
        return context;
    }

    @Override
    public void setContext(RunContextI context)
    {
        if(context == null)
        {
            throw new ArgumentNullException("context");
        }
        // Later calls are silently ignored, so the globals below are initialized only once, with
        // the first context.
        if(this.context != null)
        {
            return; // only the first context is taken
        }

        this.context = context;

        // initialize globals that depend on the run context
        AppGlobals.init();
        Files.init();
    }
}
