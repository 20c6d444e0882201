package com.jalvelio.util.invoke.constructs;

/**
 * A command.
 *
 */
public interface Command
{
    /**
     * Executes the command.
     */
    public void execute();
}
