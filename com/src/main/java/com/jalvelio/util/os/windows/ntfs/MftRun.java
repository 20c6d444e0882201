/*
 * Holds one decoded data run: its first virtual cluster, its first logical cluster on disk and its
 * cluster count.
 */
package com.jalvelio.util.os.windows.ntfs;

/**
 * A single data run of a non-resident attribute such as <b>$DATA</b> (0x80).
 * <br><br>
 * Data runs are stored as:
 * <ol><li>
 * A header byte whose lower nybble holds the byte count of the run length 
 * and whose higher nybble holds the byte count of the run start point.
 * </li><li>
 * The length of the run, least significant bytes first.
 * </li><li>
 * The start point, relative to the previous data run, least significant bytes first.
 * </li><li>Terminating byte 0</li></ol>
 */
public class MftRun{
    private final long startingVcn;
    /**
     * MftRunList stores -1 here for a run whose offset field is empty.
     */
    private final long startingLcn;
    private final long numClusters;

    public MftRun(long startingLcn, long numClust, long startingVcn){
        this.startingLcn=startingLcn;
        this.numClusters=numClust;
        this.startingVcn=startingVcn;
    }
    public long getStartLcn(){return startingLcn;}
    public long getNumClusters(){return numClusters;}
    public long getStartVcn(){return startingVcn;}
    public String toString(){
        return String.format("[Starting VCN: %d, Starting LCN: %d, Cluster Count: %d]", startingVcn, startingLcn, numClusters);
    }
}
