/*
 * Row type yielded by getBackupSetRows: a backup set's name, GUID and selection hash.
 */
package com.jalvelio.agentframework.index.shared;

public interface IdxItVarBackupset {
        String getName();
        String getGuid();
        String getSelectionHash();
}
