package com.jalvelio.agentframework.selection;

/**
 * Implemented by nodes that supply icon data to the Management Console.
 */
public interface ConsoleNode {
    /**
     * Returns the node flags for use in Management Console node image icon
     * generation.
     *
     * @return java.lang.String
     */
    String getConsoleNodeFlags();

    /**
     * Returns the IconManager index for use in Management Console node image
     * icon generation
     *
     * @return int
     */
    int getConsoleFileIconIndex();
}
