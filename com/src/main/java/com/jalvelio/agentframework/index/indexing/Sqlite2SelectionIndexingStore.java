/*
 * Declares a store for selection index data on top of the shared index state. It offers two
 * state-setting steps, creation of a backup list for a date, and begin and end transaction calls.
 * Volumes map to int ids, with one id held as active. addSelectionLocation returns an int, and
 * resources and links are added under an int dirId, singly or through a batch inserter. Subtrees
 * and paths can be removed, a volume's backup list copied to the selected list, String predicates
 * added as copy conditions, and processing indexes created.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.shared.IndexStateBase;
import com.jalvelio.agentframework.indexing.SelectionStats;
import com.jalvelio.sqlite.SQLiteException;
import com.jalvelio.util.invoke.constructs.Predicate;

import java.io.IOException;
import java.util.Date;

public interface Sqlite2SelectionIndexingStore extends IndexStateBase {

   void setState0() throws IndexException;

   void createNewBackupList(Date date) throws IndexException;

   void setState1() throws IndexException;

   void beginTransaction() throws IndexException;

   void endTransaction() throws IndexException, IOException;

   int volume2VolumeId(String volume);

   void setActiveVolumeId(int volumeId);

   int getActiveVolumeId();

   void addBackupPropertyCopyCondition(Predicate<String> condition);

   void copyVolumeBackupListToSelectedList(String volume, boolean option) throws IndexException;

   SelectionStats removeSelectedSubtree(String path) throws IndexException;

   int addSelectionLocation(String path, long lastModified, byte[] metaData, byte[] extraData) throws IndexException;

   void addSelectionResource(int dirId, String name, long size, long lastModified, InclusionAuthority authority, InclusionMethod method, byte[] metaData, byte[] extraData) throws IndexException;

   void addSelectionLink(int dirId, String name, InclusionAuthority authority, InclusionMethod method, String target, byte[] metaData) throws IndexException;

   BatchSelectionInserter getBatchSelectionInserter();

   void removedSelectedPath(String path, boolean option) throws IndexException;

   void createProcessingIndexes() throws SQLiteException;
}
