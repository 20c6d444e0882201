package com.jalvelio.util.invoke.constructs;

import java.io.IOException;

/**
 * A command that can throw an IOException.
 *
 */
public interface IoCommand
{
    /**
     * Executes the command.
     *
     * @throws IOException If an expected I/O error occurs.
     */
    public void execute() throws IOException;
}
