/*
 * Index iterator over string-array rows that also reports the current row's hex path hash, byte
 * size and resume position.
 */
package com.jalvelio.agentframework.backup.tx;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.shared.IndexIteratorI;

public interface TxIteratorI extends IndexIteratorI<String[]>
{
    String getCurrentHexPathHash() throws IndexException;

    long getCurrentSizeBytes() throws IndexException;

    long getCurrentResumePosition() throws IndexException;
}
