/*
 * Holds filesystem statistics as filled by the native statfs call and derives byte totals from
 * them.
 */
package com.jalvelio.util.file.nativefs;

public class StatFsStruct {
    
    
    public long blockSize;
    public long fundamentalBlockSize;
    public long totalNoOfBlocks;
    public long totalNoOfFreeBlocks;
    public long totalNoOfBlocksAvailable;
    public long totalFiles;
    public long freeFiles;
    public long availFiles;
    public long maxFilenameLength;

    
    StatFsStruct(long blockSize, long fundamentalBlockSize, long totalNoOfBlocks, long totalNoOfFreeBlocks, 
    		long totalNoOfBlocksAvailable, long totalFiles, long freeFiles, long availFiles, long maxFilenameLength) {
        this.blockSize = blockSize;
        this.fundamentalBlockSize = fundamentalBlockSize;
        this.totalNoOfBlocks = totalNoOfBlocks;
        this.totalNoOfFreeBlocks = totalNoOfFreeBlocks;
        this.totalNoOfBlocksAvailable = totalNoOfBlocksAvailable;
        this.totalFiles = totalFiles;
        this.freeFiles = freeFiles;
        this.availFiles = availFiles;
        this.maxFilenameLength = maxFilenameLength;
    }
    
    
    /**
     * Multiplies by fundamentalBlockSize, not blockSize: 1,000,000 blocks of 4096 bytes gives
     * 4,096,000,000 bytes. The long product overflows only past about 9.2e18 bytes.
     */
    public long getTotalDiskSpace() {
    	return fundamentalBlockSize * totalNoOfBlocks;
    }
    
    /**
     * Uses totalNoOfBlocksAvailable, so 250 available blocks of 4096 bytes gives 1,024,000 bytes.
     */
    public long getFreeDiskSpaceAvailable() {
    	// this is the total disk space less the root reserve
    	return fundamentalBlockSize * totalNoOfBlocksAvailable;
    }
    
    /**
     * Uses totalNoOfFreeBlocks, so with the same block size this is at least as large as the
     * available figure whenever the native free count is at least the available count.
     */
    public long getTotalFreeDiskSpace() {
    	// this includes the root reserve, i.e. blocks kept aside for the root user
    	return fundamentalBlockSize * totalNoOfFreeBlocks;
    }
    
    
}
