package com.jalvelio.agentframework.backup;

/**
 * Single-method callback that receives a BackupEvent.
 */
public interface BackupEventListener {
    void handleBackupEvent(BackupEvent event);
}
