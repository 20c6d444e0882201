/*
 * Extension-point contract for a restore destination: each call receives the RestoreSetEntry being
 * restored, so one implementation can create its directories, open a stream for its content, set
 * its modification time and give it a display name. As a Closeable, it is released through close
 * when the restore work is over.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.plugin.ExtensionPoint;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

@ExtensionPoint
public interface RestoreTargetVfs extends Closeable {
    void makeDirectory(RestoreSetEntry restoreSetEntry) throws IOException;
	
    OutputStream getRestoreOutputStream(RestoreSetEntry restoreSetEntry) throws IOException;
	
    void setLastModified(RestoreSetEntry restoreSetEntry, long timestamp) throws IOException;
	
    String getDisplayName(RestoreSetEntry restoreSetEntry);

    /**
     * Redeclared so close may throw IOException to its caller.
     */
    @Override
    void close() throws IOException;
}
