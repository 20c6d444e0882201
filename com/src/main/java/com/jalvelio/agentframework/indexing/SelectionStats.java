package com.jalvelio.agentframework.indexing;

/**
 * <p>
 * This class is intended for gathering size statistics in the filesystem. It is
 * designed to add up statistics that are gathered over time.
 * 
 */
public class SelectionStats {
	/**
	 * Counts are int and the size is long. subtract can take them below zero, and sums wrap on
	 * overflow without error.
	 */
	private long backupSizeBytes;

	private int dirCount;

	private int fileCount;

	/**
	 * The excluded-path arrays start null and are stored by reference. reset, add and subtract
	 * leave them alone.
	 */
	private String[] relativeExcludedDirs;

	private String[] relativeExcludedFiles;

	/**
	 * Creates a blank SelectionStats.
	 */
	public SelectionStats() {
		this.backupSizeBytes = 0;
		this.dirCount = 0;
		this.fileCount = 0;
	}

	/**
	 * Creates a SelectionStats with pre-existing stats.
	 * 
	 * @param dircount
	 *            the number of folders in
	 * @param filecount
	 *            the number of files in
	 * @param sizeBytes
	 *            the backup size in bytes
	 */
	public SelectionStats(int dircount, int filecount, long sizeBytes) {
		this.dirCount = dircount;
		this.fileCount = filecount;
		this.backupSizeBytes = sizeBytes;
	}

	/**
	 * Resets the stat info to zero
	 */
	public void reset() {
		this.backupSizeBytes = 0;
		this.dirCount = 0;
		this.fileCount = 0;
	}

	/**
	 * Adds another SelectionStats object to this one, summing up.
	 * 
	 * @param stats
	 *            the ss to add to this object
	 */
	public void add(SelectionStats stats) {
		// Sums field by field: (2 dirs, 5 files, 100 bytes) plus (1, 3, 50) gives (3, 8, 150). The
		// argument's excluded paths are not merged.
		if (stats == null) {
			throw new IllegalArgumentException("stats argument is required");
		}
		this.dirCount += stats.dirCount;
		this.fileCount += stats.fileCount;
		this.backupSizeBytes += stats.backupSizeBytes;
	}

	/**
	 * Subtracts another SelectionStats object from this one
	 * 
	 * @param stats
	 *            the ss to subtract from this object
	 */
	public void subtract(SelectionStats stats) {
		if (stats == null) {
			throw new IllegalArgumentException("stats argument is required");
		}
		this.dirCount -= stats.dirCount;
		this.fileCount -= stats.fileCount;
		this.backupSizeBytes -= stats.backupSizeBytes;
	}

	public String[] getRelativeExcludedDirs() {
		return this.relativeExcludedDirs;
	}

	public String[] getRelativeExcludedFiles() {
		return this.relativeExcludedFiles;
	}

	/**
	 * Store the names of the folders that are excluded in this selection.
	 * 
	 * @param excludedDirs
	 *            the relative paths of the excluded dirs
	 */
	public void setRelativeExcludedDirs(String[] excludedDirs) {
		this.relativeExcludedDirs = excludedDirs;
	}

	/**
	 * Store the names of the files that are excluded in this selection.
	 * 
	 * @param excludedFiles
	 *            the relative paths of the excluded files
	 */
	public void setRelativeExcludedFiles(String[] excludedFiles) {
		this.relativeExcludedFiles = excludedFiles;
	}

	/**
	 * files and folders
	 * <p/>
	 * To be used in conjunction with atomic method calls.
	 *
	 * @param fileSize
	 *            add this to the backup size accumulator
	 */
	public final void addFile(long fileSize) {
		// Plain read-modify-write with no locking, so threads sharing one instance must
		// synchronize externally.
		this.fileCount++;
		this.backupSizeBytes += fileSize;
	}

	/**
	 * files and folders
	 * <p/>
	 * To be used in conjunction with atomic method calls.
	 */
	public final void addFolder() {
		this.dirCount++;
	}

	public final int getFileCount() {
		return fileCount;
	}

	public final int getFolderCount() {
		return dirCount;
	}

	public final long getTotalBackupSize() {
		return backupSizeBytes;
	}

	public final void setTotalBackupSize(long totalBackupSize) {
		this.backupSizeBytes = totalBackupSize;
	}

	/**
	 * @return the total count of files and folders
	 */
	public final int total() {
		// An int sum of two int counts, so it can wrap past Integer.MAX_VALUE.
		return fileCount + dirCount;
	}

}
