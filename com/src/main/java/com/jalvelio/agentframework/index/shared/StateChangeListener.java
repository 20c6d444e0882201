package com.jalvelio.agentframework.index.shared;

import com.jalvelio.agentframework.index.IndexModel;

/**
 * Interface for objects that can listen to state changes of an IndexModel.
 */
public interface StateChangeListener
{
    /**
     * Called when the IndexModel's state changes.
     *
     * @param model cache index whose state changed
     * @param newState new cache index state
     */
    void onStateChange(IndexModel model, State newState);
}
