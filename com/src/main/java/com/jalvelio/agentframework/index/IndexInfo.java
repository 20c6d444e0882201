/*
 * Describes one stored index: existence, encryption, format, date, description and path, running
 * an operation on its restore state, and deletion.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.index.restore.IndexStateRestore;
import com.jalvelio.util.invoke.constructs.Operation;

import java.io.IOException;
import java.util.Date;

public interface IndexInfo 
{
	boolean exists();
    boolean isEncrypted();
    ArchiveDirectoryFormat getFormat();
    Date getDate();
    String getDescription();
    String getAbsolutePath();

    void perform(Operation<IndexStateRestore> operation) throws IndexException;
    void delete(boolean deleteFiles) throws IOException;
}
