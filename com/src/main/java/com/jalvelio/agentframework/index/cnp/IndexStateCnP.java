/*
 * Index state for a CnP pass. Entries are added between beginTransaction and endTransaction. Ids
 * in the backup and old data are looked up by index path hash, and old rows are fetched by path
 * hash. New rows can go through an installed IndexFileWriterI and be read back with
 * getFilesFromNewDb.
 */
package com.jalvelio.agentframework.index.cnp;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.fileconv.IndexFileWriterI;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.index.shared.IndexRowEntryIteratorI;
import com.jalvelio.agentframework.index.shared.IndexStateBase;
import com.jalvelio.agentframework.index.shared.NameSpace;

import java.io.IOException;
import java.util.UUID;

public interface IndexStateCnP extends IndexStateBase {

	void setState2() throws IndexException;
	void beginTransaction() throws IndexException;
	/**
	 * Unlike beginTransaction, endTransaction can also throw IOException, so callers must handle
	 * I/O failure when ending the transaction.
	 */
	void endTransaction() throws IndexException, IOException;
	
	/**
	 * addDirEntry returns an int, while addFileEntry returns nothing and also takes the entry's
	 * full path.
	 */
	int addDirEntry(IndexRowEntryI e) throws IndexException, IOException;
	void addFileEntry(IndexRowEntryI e, String fullPath) throws IndexException, IOException;
	
	int queryBackupDir(String indexPathHash) throws IndexException;
	/**
	 * File lookups are scoped by a parent directory id as an int, the same type queryBackupDir
	 * returns.
	 */
	int queryBackupFile(String indexPathHash, int parentDirId) throws IndexException;
	
	int queryOldDirId(String indexPathHash) throws IndexException;
	/**
	 * Old item lookups likewise take an old directory id, the int that queryOldDirId returns.
	 */
	int queryOldItemId(int oldDirId, String indexPathHash) throws IndexException;
	
	IndexRowEntryI getOldDirEntry(String indexPathHash, String hexNamePathHash) throws IndexException;
	IndexRowEntryI getOldFileEntry(String indexPathHash, String hexNamePathHash) throws IndexException;	
	
	void setIndexFileWriter(IndexFileWriterI writer);
	
	public void setBackupSetData(UUID backupSetId, String namespace, NameSpace nameSpace) throws IndexException;
	public IndexRowEntryIteratorI getFilesFromNewDb() throws IndexException;
}
