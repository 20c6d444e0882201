package com.jalvelio.agentframework.gui.backupselectiontree;

/**
 * An empty interface.
 */
public interface Dummy
{
}
