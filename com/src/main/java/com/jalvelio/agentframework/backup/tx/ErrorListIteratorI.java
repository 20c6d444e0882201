/*
 * Iterates error records as string arrays; also exposes a hash and a close that can fail.
 */
package com.jalvelio.agentframework.backup.tx;

import com.jalvelio.agentframework.index.IndexException;

import java.util.Iterator;

public interface ErrorListIteratorI extends Iterator<String[]>
{
    String getHash() throws IndexException;

    void close() throws IndexException;
}
