/*
 * Receives indexing progress as the current directory and a file count.
 */
package com.jalvelio.agentframework.index.indexing;

import java.io.File;

public interface SelectionIndexerProgressCallbackI {

   void currentDir(File dir);

   void currentFileCount(int count);
}
