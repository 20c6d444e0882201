/*
 * Declares bulk insertion into a selection: addNode takes a path and a provider of directory info
 * and returns an int, and addItem records one item under an int dirId.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.index.IndexException;

import java.io.IOException;

public interface BatchSelectionInserter {

   void addItem(int dirId, String name, long size, long lastModified, InclusionAuthority authority, InclusionMethod method, byte[] metaData, byte[] extraData) throws IndexException;

   int addNode(String path, SelectionDirInfoProvider dirInfoProvider) throws IndexException, IOException, InterruptedException;
}
