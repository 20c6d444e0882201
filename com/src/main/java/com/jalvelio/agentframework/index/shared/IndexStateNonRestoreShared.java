package com.jalvelio.agentframework.index.shared;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.indexing.InclusionAuthority;
import com.jalvelio.agentframework.index.indexing.InclusionMethod;

/**
 * Index state used outside restore: building the selection, querying the backup list and handling
 * backup set info.
 */
public interface IndexStateNonRestoreShared extends IndexStateBase {

    /**
     * Add a location to the selection
     *
     * @param sStatPath validated full path
     * @param size
     * @param sha256hash Sha256 hash
     * @param inodeHash
     * @return the location id
     * @throws IndexException
     */
    int addSelectionLocation(String sStatPath, long size, byte[] sha256hash, byte[] inodeHash) throws IndexException;

    /**
     * locationId is a value returned by addSelectionLocation.
     */
    void addSelectionResource(int locationId, String partialAbsPath, long lm, long size, InclusionAuthority authority, InclusionMethod inclusionMethod, byte[] sha256hash, byte[] inodeSha256Hash) throws IndexException;

    void addSelectionLink(int locationId, String partialAbsPath, InclusionAuthority authority, InclusionMethod inclusionMethod, String targetName, byte[] inodeSha256Hash) throws IndexException;

    public int getBackupListFileCount() throws IndexException;

    /**
     * Maps the old cache backup set keys (indexes) to the new keys (indexes).
     *
     * @return mapping
     */
    int[] getNewDatabaseBackupSetMap();

    /**
     * Helper for new database corresponding to the values in {@link #getNewDatabaseBackupSetMap()}
     *
     * @return index of the active backup set
     */
    int getNewDatabaseActiveBackupSetIndex();

    /**
     * Sets the backup property.
     *
     * @param key
     * @param value
     * @param nameSpace
     *
     * @throws IndexException
     */
    void setBackupProperty(String key, String value, NameSpace nameSpace) throws IndexException;

    void deleteCache() throws IndexException;

  /**
   * 
   * @param filePath  path of the entry
   * @param recursive  if entry is a directory
   * @return 
   */
    IndexIteratorI<IndexRowEntryI> getBackupListEntriesUnder(String filePath, boolean recursive) throws IndexException;

    IndexIteratorI<IdxItVarMinimalEntry> getBackupListEntriesForVolume(String filePath, boolean recursive) throws IndexException;

    long calcBackupListSize() throws IndexException;

    long calcTotalProtectedSize() throws IndexException;

    int getActiveBackupSetIndex();

    void loadBackupSetInfo() throws IndexException;

    /**
     * Saves the list of backup sets
     *
     * @throws IndexException
     */
    void saveBackupSetInfo() throws IndexException;

    void rebuildIndex(String modelName);
    
    /**
     * Registered listeners receive onStateChange with the new State.
     */
    void addStateChangeListener(final StateChangeListener listener);
    void removeStateChangeListener(final StateChangeListener listener);
}
