/*
 * Result of selection indexing that can be opened and closed. It gives selection stats, the index
 * source, the selected files iterated largest first, and int lookups for a directory path or for a
 * file name within an int dirId.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.SelectionIndexSource;
import com.jalvelio.agentframework.index.opened.IdxItVarSelectedFiles;
import com.jalvelio.agentframework.indexing.SelectionStats;

import java.util.Iterator;

public interface SelectionIndexingResult {

   void open() throws IndexException;

   void close();

   SelectionStats getSelectionStats();

   SelectionIndexSource getSelectionIndexSource();

   Iterator<IdxItVarSelectedFiles> getSelectedFilesOrderedBySizeDesc() throws IndexException;

   int querySelectionDir(String path) throws IndexException;

   int querySelectionFile(String name, int dirId) throws IndexException;
}
