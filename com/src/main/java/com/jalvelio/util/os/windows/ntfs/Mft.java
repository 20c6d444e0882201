/*
 * Reads the master file table of an NTFS volume through a SectorReader. The constructor loads
 * entry 0 from the cluster named in the boot sector and keeps its unnamed $DATA attribute, whose
 * runlist maps the table's virtual clusters to logical clusters on disk. getEntryRaw turns an
 * entry number into a sector address through that runlist and fills a buffer sector by sector, and
 * getEntry parses that buffer into an MftEntry. The forEach methods visit entries 0 through
 * entryCount()-1 in order, and forEachPath and foreach skip entries that are not in use or are not
 * base records before passing results on.
 */
package com.jalvelio.util.os.windows.ntfs;

import com.jalvelio.util.invoke.constructs.IoOperation;
import com.jalvelio.util.os.windows.ntfs.ana.EntryQuery;
import com.jalvelio.util.os.windows.ntfs.ana.EntryQueryInfo;
import com.jalvelio.util.os.windows.ntfs.ana.PathElement;
import com.jalvelio.util.os.x86.SectorReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Mft {
    private static final Logger logger = Logger.getLogger(Mft.class);
    /**
     * Read once per instance, so a later change of the logger level does not change whether the
     * constructor builds its hex dump.
     */
    private final boolean isDebug = logger.isDebugEnabled();
    
    public final SectorReader sectorReader;
    private final MftEntry mftEntry;    
    public final int entrySizeBytes, sectorsPerCluster;
    public final long bytesPerCluster;
    public final int bytesPerSector;
    private final MftAttribute mftData;
    public final long mftLogicalSectorStart;
    
    public Mft(SectorReader sectorReader, NtfsPartitionBootSector bootSector) throws IOException{
        assert sectorReader != null;
        assert bootSector != null;
        this.sectorReader = sectorReader;
        this.entrySizeBytes = (int) bootSector.mftEntrySize;
        this.sectorsPerCluster = (int) bootSector.sectorsPerCluster;
        this.bytesPerCluster = bootSector.bytesPerSector*bootSector.sectorsPerCluster;
        this.bytesPerSector = bootSector.bytesPerSector;
        // Logical sector of entry 0; for example an MFT start cluster of 786432 with 8 sectors per
        // cluster gives sector 6291456.
        this.mftLogicalSectorStart = bootSector.sectorsPerCluster * bootSector.mftStartLcn;
        byte[] entry = new byte[entrySizeBytes];
        if(isDebug){
            logger.debug(Utils.hexdumpBlock(entry, 0));
        }
        long nextSector = mftLogicalSectorStart;
        // Fills the buffer one sector at a time, advancing ofs by the byte count readSector
        // reports, so a 1024-byte entry with 512-byte sectors takes two reads from consecutive
        // sectors.
        for(int ofs=0;ofs<entrySizeBytes;){
            long sector = nextSector;
            nextSector = sector+1;
            ofs += sectorReader.readSector(sector, entry, ofs);
        }
        this.mftEntry = new MftEntry(entry,0,bytesPerSector);

        // Entry 0 describes the table itself, and its unnamed $DATA runlist is the only map later
        // used to find every other entry, so construction fails without it.
        MftAttribute dataAttr = this.mftEntry.attributes.findUnnamed(MftAttributeType.$DATA);
        if(dataAttr==null) throw new IllegalStateException("No $DATA attribute found for MFT entry 0");
        this.mftData = dataAttr;
    }

    

    public byte[] getEntryRaw(int entryNum) throws IOException{
        logger.debug("Getting MFT Entry "+entryNum);
        // The cast widens before multiplying, so large entry numbers do not overflow int.
        long entryVirtualOffsetBytes = (long) entryNum*entrySizeBytes;
        long entryVcn = entryVirtualOffsetBytes/bytesPerCluster;
        logger.debug("Entry VCN: "+entryVcn);
        logger.debug("Parsing runlist find LCN...");
        List<MftRun> runlists = mftData.runlist;
        long runStartVcn = 0;
        // Start VCNs come from summing cluster counts over the runs in list order, not from
        // MftRun.getStartVcn.
        for(MftRun r : runlists){
            logger.debug("Run: "+r.toString());
            if(entryVcn>=runStartVcn && entryVcn<runStartVcn+r.getNumClusters()){
                byte[] entry = new byte[entrySizeBytes];
                // Example: entry 5 with 1024-byte entries and 4096-byte clusters is at byte 5120,
                // VCN 1, 1024 bytes into that cluster; in a run starting at VCN 0 and LCN 100 with
                // 8 sectors per cluster of 512 bytes, lcn is 101 and lsn is 808 + 2 = 810.
                long lcn = entryVcn - runStartVcn + r.getStartLcn();
                long lsn = lcn * sectorsPerCluster
                        + ((entryVirtualOffsetBytes-entryVcn*bytesPerCluster)/bytesPerSector);
                for(int ofs=0;ofs<entrySizeBytes;){
                    long sector = lsn;
                    lsn = sector+1;
                    ofs += sectorReader.readSector(sector, entry, ofs);
                }
                return entry;
            }
            runStartVcn += r.getNumClusters();
        }
        // Reached when the entry's VCN lies beyond the clusters covered by all runs.
        throw new IndexOutOfBoundsException("Invalid MFT entry number: "+entryNum);
    }
    
    public MftEntry getEntry(int entryNum) throws IOException{
        return new MftEntry(getEntryRaw(entryNum), entryNum, bytesPerSector);
    }
    
    /**
     * Counts every slot the runlist covers, including unused ones: 64 clusters of 4096 bytes with
     * 1024-byte entries gives 256.
     */
    public int entryCount(){
        int clusterCount=0;
        for(MftRun r : mftData.runlist){
            clusterCount+=r.getNumClusters();
        }
        long sizeBytes = clusterCount * bytesPerCluster;
        return (int) (sizeBytes/entrySizeBytes);
    }
    
    /**
     * An IOException from a read or from the operation stops the walk at that entry.
     */
    public void forEachRawEntry(IoOperation<byte[]> operation) throws IOException{
        int entryCount = entryCount();
        for(int i=0;i<entryCount;i++){
            operation.perform(getEntryRaw(i));
        }
    }
    public void forEachEntry(IoOperation<MftEntry> operation) throws IOException{
        int entryCount = entryCount();
        for(int i=0;i<entryCount;i++){
            operation.perform(getEntry(i));
        }
    }
    
    public void forEachPath(final IoOperation<String> operation) throws IOException{
        forEachEntry(new IoOperation<MftEntry>(){
            // One map lives for the whole forEachPath call and is handed to buildFullPath for
            // every entry, so it is shared across all entries of that walk.
            Map<Integer,PathElement> dirmap = new HashMap<Integer, PathElement>();
            public void perform(MftEntry e) throws IOException {
                if(e.getState()!=MftEntryState.USED) return;
                // A nonzero base reference marks an extension record holding overflow attributes
                // of another entry, so only base records produce paths.
                if(e.baseRecordFileReference!=0) return; // not base
                PathElement element = e.getFirstPathElement();
                if(element!=null) operation.perform(element.buildFullPath(Mft.this, dirmap));
            }
        });
    }
    
    public void foreach(String query, final IoOperation<EntryQueryInfo> operation) throws IOException{
        // The query is compiled once, before the walk, and reused for every entry.
        final EntryQuery compiledQuery = EntryQuery.compile(this, query);
        forEachEntry(new IoOperation<MftEntry>(){
            public void perform(MftEntry e) throws IOException {
                if(e.getState()!=MftEntryState.USED) return;
                if(e.baseRecordFileReference!=0) return; // not base
                operation.perform(compiledQuery.exec(e));
            }
        });
    }

    
    
}
