package com.jalvelio.agentframework.backup;

import com.jalvelio.agentframework.backup.ana.BackupAnalysisI;

import java.io.Serializable;

/**
 * Counter holder filled in during a backup; most fields are public and written directly.
 * serialVersionUID is fixed, so adding a field keeps older serialized forms readable, with the new
 * field left at its default.
 */
public class BackupStats implements Serializable {
	private static final long serialVersionUID = 1297613178834541391L;

	public long totalSelection;           // the total amount of data to be backed up
	public int totalFilesFolders;          // the total amount of files and folders to be backed up

	public int totalFiles;                // the total amount of files
	public int totalFolders;              // the total amount of folders

	public long totalBackupSize;          // the total backup size
	public int newFiles;                  // the number of newly added files
	public long newUncompressed;          // the raw size of the newly added files
	public long newCompressed;            // the actual backup storage allocated by the newly added files
	public int removedFiles;              // the number of removed files
	public long removedUncompressed;      // the raw size of the removed files
	public int patchedFiles;              // the number of patched files
	public long patchedUncompressed;      // the raw size of the patches
	public long patchedCompressed;        // the actual backup storage allocated by the patches
	public long patchedNewUncompressed;   // the uncompressed size of the original files that have been modified.
	private String totalSelectionMsg;          // message describing the total amount of data to be backed up
	public int skippedFiles;              // no. of files that were skipped
	public int skippedDueToSegmented;     // no. of files that are skipped because they exceed the segmentsize

	public BackupAnalysisI backupAnalysis;

	/**
	 * Start, end and total are stored separately; nothing here keeps the total equal to end minus
	 * start.
	 */
	public long backupCreateStart;        // the time we started building the backup set
	public long backupCreateEnd;          // the time when we finished building the backup set
	public long backupCreateTotal;        // the overall time the backup took to build
	public long backupTransferStart;      // the time we started transferring the backup data
	public long backupTransferEnd;        // the time we finished transferring the backup data
	public long backupTransferTotal;      // the overall time the backup transfer took
	public long indexFileSize;            // the size of the main index file, info needed to calculate progress
	public long patchedIndexFileSize;     // the size transferred of the patched index file, info needed to calculate progress
	public long backupStart;              // the time the user triggered the backup
	public long backupEnd;                // the time the backup finished
	public long cacheSize;                // the total cache size of the backup in bytes
	public long tempSize;                 // the total temp size of the backup in bytes

	private boolean segmentedBackup = false;      // indicates whether the backup is a segmented backup or not

	/**
	 * Starts at 0, and setSegmentedBackup does not reset it.
	 */
	public int segmentNumber = 0;         // current segment (depending on segmentSize)

	public boolean fullIndexWasSent = false;      // whether the full index was transferred (for normal and segmented backup)

	/**
	 * Stays 0 until setTotalProtectedSize is called.
	 */
	private long totalProtectedSize;                // the total amount of protected data to be backed up

	public boolean isSegmentedBackup() {
		return segmentedBackup;
	}

	public void setSegmentedBackup(boolean segmentedBackup) {
		this.segmentedBackup = segmentedBackup;
	}

	public void setTotalSelectionMsg(String totalSelectionMsg) {
		this.totalSelectionMsg = totalSelectionMsg;
	}

	public String getTotalSelectionMsg() {
		return totalSelectionMsg;
	}

	public void setTotalProtectedSize(long totalProtectedSize) {
		this.totalProtectedSize = totalProtectedSize;
	}

	public long getTotalProtectedSize() {
		return this.totalProtectedSize;
	}

}
