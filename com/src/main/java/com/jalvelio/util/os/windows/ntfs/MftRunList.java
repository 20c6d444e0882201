/*
 * Decodes a runlist byte sequence into MftRun objects. Each run begins with a header byte giving
 * the byte widths of a length field and of a start offset relative to the previous run's start
 * cluster, which is sign-extended. Decoding stops at a zero header byte, after the end VCN, or
 * when the field widths or their bytes do not fit the buffer.
 */
package com.jalvelio.util.os.windows.ntfs;

import java.util.ArrayList;
import java.util.List;

public class MftRunList {
    public final List<MftRun> runs = new ArrayList<MftRun>();
    /**
     * Both tables are indexed by offset field width in bytes: negativeTest holds that width's top
     * bit and negativeFill sets every higher bit; width 0 tests nothing, and width 8 needs no
     * fill.
     */
    private static final long[] negativeTest = {0,0x80,0x8000,0x800000,0x80000000,0x8000000000l,0x800000000000l,0x80000000000000l,0x8000000000000000l};
    private static final long[] negativeFill = {-1,-0x100,-0x10000,-0x1000000,-0x100000000l,-0x10000000000l,-0x1000000000000l,-0x100000000000000l,0x0};

    public MftRunList(long startingVCN,long endVCN, byte[] mftEntryBytes, int runlistOffset){
        long runningOffset = 0;
        long runningVCN = startingVCN;
        while(runningVCN<=endVCN){ // loop until we have nothing or past the VCN end
            if(runlistOffset<0 || runlistOffset>=mftEntryBytes.length) break;
            int sizes = mftEntryBytes[runlistOffset]&0xFF;
            if(sizes==0) break;
            int runLengthFieldSize = (sizes&0x0F);
            int offsetFieldSize = (sizes&0xF0)>>4;
            if(runLengthFieldSize>8) System.out.println("Problem.");
            if(offsetFieldSize>8) System.out.println("Problem.");
            if(runLengthFieldSize>8 || offsetFieldSize>8) break;
            if(runlistOffset+1+runLengthFieldSize+offsetFieldSize>mftEntryBytes.length) break;
            long runLength = 0;
            for(int i = 0;i<runLengthFieldSize;i++){
                runLength |= (((long)mftEntryBytes[runlistOffset+i+1])&0xFF) << (i*8);
            }
            long relativeOffset = 0;
            for(int i = 0;i<offsetFieldSize;i++){
                long v = ((long)mftEntryBytes[runlistOffset+i+1+runLengthFieldSize])&0xFF;
                relativeOffset |= v << (i*8);
            }
            // sign-extend a negative relative offset
            if((relativeOffset&negativeTest[offsetFieldSize])!=0){
                relativeOffset |= negativeFill[offsetFieldSize];
            }
            // A run without an offset field has no disk location and gets LCN -1; runningOffset is
            // left unchanged, so the next relative offset still counts from the last located run.
            long startLcn
                    = offsetFieldSize!=0
                        ? runningOffset + relativeOffset
                        : -1;
            long vcn = runningVCN;
            runs.add(new MftRun(startLcn,runLength,vcn));
            if(offsetFieldSize!=0){
                runningOffset+=relativeOffset;
            }
            runningVCN += runLength;
            // Skips the header byte and both fields; header 0x21 means a 1-byte length and a
            // 2-byte offset, so the offset advances by 4.
            runlistOffset += 1 + runLengthFieldSize + offsetFieldSize;
        }
    }
    
    public String toString(){
        return runs.toString();
    }
}
