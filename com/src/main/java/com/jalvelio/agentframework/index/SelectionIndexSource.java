package com.jalvelio.agentframework.index;

public interface SelectionIndexSource {
	int getActiveBackupSetIndex();
	int[] getBackupSetMap(); /*array index is sequential index, value is real index*/
	
	/**
	 * Returns only the files under parent, sorted; directories are returned sorted across the
	 * whole source.
	 */
	IndexIterator<FileIndexEntry<SelectedItemId>> getSortedFileEntries(SelectedDirectoryId parent)
		throws IndexException;
	
	IndexIterator<DirectoryIndexEntry<SelectedDirectoryId>> getSortedDirectoryEntries()
		throws IndexException;	
}
