/*
 * Receives each MultiStateEvent that a MultiStateHandler fires from setState.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

public interface MultiStateListener<T extends Enum<T>> {

    void stateChanged(MultiStateEvent<T> event);

}
