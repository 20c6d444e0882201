/*
 * Contract for one on-disk index format: reading and writing the backup-set header, reading and
 * writing single entries, and writing the end marker, which a reader gets back from readEntry as
 * an entry of type TYPE_EOF.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface IndexFileFactoryI {
    public BackupSetId[] readBackupSets(DataInputStream in) throws IOException;

    public void writeBackupSets(DataOutputStream dout, BackupSetId[] backupSets) throws IOException;

    @SuppressWarnings("deprecation")
    public void writeEntry(DataOutputStream out, IndexRowEntryI entry) throws IOException;

    public IndexRowEntryI readEntry(DataInputStream in) throws IOException;

    public void writeTerminator(DataOutputStream out) throws IOException;

}
