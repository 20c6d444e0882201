/*
 * Callbacks for six indexing events, each returning an int that IndexingEventDispatcher ORs with
 * the other listeners' results. A listener with nothing to report returns 0, which leaves the
 * combined value unchanged.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

import java.io.IOException;

public interface IndexingListener {

   int added(String filename) throws IndexException;

   int removedDir(String name) throws IndexException;

   int removedFile(IndexRowEntryI oldEntry) throws IndexException;

   int changed(IndexRowEntryI oldEntry, String dirId) throws IndexException;

   int restingDir(IndexRowEntryI oldEntry) throws IndexException, IOException;

   int restingFile(IndexRowEntryI oldEntry, String dirId) throws IndexException;
}
