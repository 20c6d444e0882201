/*
 * Supplies a SelectionDirInfo on request; the call may fail with IOException or be interrupted.
 */
package com.jalvelio.agentframework.index.indexing;

import java.io.IOException;

public interface SelectionDirInfoProvider {
   SelectionDirInfo get() throws IOException, InterruptedException;
}
