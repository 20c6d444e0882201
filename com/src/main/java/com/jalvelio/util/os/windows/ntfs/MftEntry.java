/*
 * Decodes one fixed-size MFT record from a raw buffer. The constructor reads the header fields,
 * then classifies the record by signature and in-use flag. Only for a valid signature does it
 * apply the update-sequence fixup, which checks and restores the last two bytes of each sector in
 * place, and only a record left USED gets its attributes parsed. The name and path helpers use the
 * first $FILE_NAME attribute that is not a DOS name, and getFrn packs the sequence and entry
 * numbers into a file reference.
 */
package com.jalvelio.util.os.windows.ntfs;

import com.jalvelio.util.ArrayUtils;
import com.jalvelio.util.convert.LittleEndian;
import com.jalvelio.util.os.windows.ntfs.ana.PathElement;
import com.jalvelio.util.os.windows.ntfs.attrcontent.MftACFileName;

import java.util.List;

/**
 * The MFT is a database of records, each record being an MFT record, 
 * which in NTFS terminology is either a file or a folder.
 */
public class MftEntry {
    // signature "FILE" (little endian)
    public static final int SIGNATURE_MAGIC = 0x454c4946;
    // signature "BAAD" (little endian)
	public static final int SIGNATURE_BAD = 0x44414142;
	/**
	 * Bits of the header flags word; isDirectoryEntry and the state check test FLAG_DIRECTORY and
	 * FLAG_IN_USE.
	 */
	public static final int FLAG_IN_USE = 0x0001;
	public static final int FLAG_DIRECTORY = 0x0002;
	public static final int FLAG_META_FILE = 0x0004;
	public static final int FLAG_HAS_VIEW_INDEX = 0x0008;
    
    /**
     * This is the caller's array, and the fixup in the constructor rewrites its sector-end bytes
     * in place.
     */
    public final byte[] entryBytes;
    public final int entryNumber; 
    public final int entrySizeBytes;
    
    private final MftEntryState state;
    
    public final long logFileSequenceNumber; // 	A file system operation's sequence number on the change journal/$Logfile
    public final int sequenceNumber; // 	The MFT entry is used to check how many times the MFT record has been reused
    public final int hardLinkCount; // 	Number of hard links to this MFT record
    public final int flags; // 	An MFT flag in a word (bit 0 is set is record is in use, bit 1 is if record is a folder)
    public final int entryRealSize; // 	An MFT record reports about two sizes for itself. It will report its real size and allocated size. 
    public final long baseRecordFileReference; // 	If there are attributes which didn't get accommodated in the entry, another MFT record will be used and linked to the MFT record, this linkage is through the record address of this MFT record.
    public final int entryAllocatedSize; // 	The other size reported in the MFT is the allocate size of the MFT record, this is also a double-word
    
    public final MftAttributes attributes;
	
    /**
     * bytesPerSector is used only as the fixup stride when the update sequence has a single word.
     */
    public MftEntry(byte[] mftEntryBytes, int mftEntryNumber, int bytesPerSector){
        this.entryNumber=mftEntryNumber;
        this.entryBytes=mftEntryBytes;
    	entrySizeBytes=mftEntryBytes.length;
        int signature = LittleEndian.getInt(mftEntryBytes, 0);//0x00
        int updateSequenceOffset = LittleEndian.getWord(mftEntryBytes, 0x04);
        int updateSequenceWordSize = LittleEndian.getWord(mftEntryBytes, 0x06);
		
        logFileSequenceNumber = LittleEndian.getLong(mftEntryBytes, 0x08); // 	A file system operation's sequence number on the change journal/$Logfile
        sequenceNumber = LittleEndian.getWord(mftEntryBytes, 16); // 	The MFT entry is used to check how many times the MFT record has been reused
        hardLinkCount = LittleEndian.getWord(mftEntryBytes, 18); // 	Number of hard links to this MFT record
        flags = LittleEndian.getWord(mftEntryBytes, 22);
        entryRealSize = LittleEndian.getInt(mftEntryBytes, 0x18);

        baseRecordFileReference = LittleEndian.getLong(mftEntryBytes, 0x20); // 	If there are attributes which didn't get accommodated in the entry, another MFT record will be used and linked to the MFT record, this linkage is through the record address of this MFT record.

		entryAllocatedSize = LittleEndian.getInt(mftEntryBytes, 0x1C);

        MftEntryState state;
		if(signature == SIGNATURE_MAGIC){
        	state = (flags&FLAG_IN_USE)!=0?MftEntryState.USED:MftEntryState.USEABLE; 
        	// USED -> normal (or corrupt)
            if(updateSequenceWordSize>0){
                // If the fixup could not be performed, the record is marked 
                // corrupt, otherwise the bytes are corrected.
                byte[] updateSequences = ArrayUtils.copyOfRange(mftEntryBytes, updateSequenceOffset+2, updateSequenceOffset+updateSequenceWordSize*2);
                // The first update-sequence word is the value every sector end must carry, and the
                // saved original words follow it.
                int updateSequenceNumber1 = mftEntryBytes[updateSequenceOffset];
                int updateSequenceNumber2 = mftEntryBytes[updateSequenceOffset+1];
                // With a 1024-byte entry and 3 update words the stride is 1024/2 = 512, so bytes
                // 510-511 and 1022-1023 are checked.
                int stride = updateSequenceWordSize>1?entrySizeBytes/(updateSequenceWordSize-1):bytesPerSector;
                for(int i=1;i<updateSequenceWordSize;i++){
                    // A matching sector end gets its saved original word back; a mismatch marks
                    // the entry CORRUPT, but the loop continues and still restores the other
                    // sectors.
                    if(mftEntryBytes[i*stride-2]==updateSequenceNumber1 
                            && mftEntryBytes[i*stride-1]==updateSequenceNumber2){
                        mftEntryBytes[i*stride-2]=updateSequences[(i-1)*2];
                        mftEntryBytes[i*stride-1]=updateSequences[(i-1)*2+1];
                    }else{
                        state = MftEntryState.CORRUPT;
                    }
                }
            }
        }else if(signature == SIGNATURE_BAD){
        	state = MftEntryState.BAD; // BAD -> bad flag
        }else{
        	state = MftEntryState.INVALID; // INVALID -> bad signature
        }
        this.state = state;
        // Every state other than USED, including USEABLE and CORRUPT, leaves attributes null, so
        // the helpers below check for null; entryRealSize bounds the attribute walk.
        attributes=this.state==MftEntryState.USED?new MftAttributes(mftEntryBytes,entryRealSize):null;
        
    }
    public MftEntryState getState() {
        return state;
    }
    public boolean isDirectoryEntry(){
        return (flags & FLAG_DIRECTORY)!=0;
    }
    /**
     * Sequence number in the top 16 bits and entry number in the low 48: sequence 3 and entry 5
     * give 0x0003000000000005.
     */
    public long getFrn(){
        return (((long)sequenceNumber) << 48)|(((long)entryNumber)&0xFFFFFFFFFFFFl);
    }
    /**
     * Skips DOS names; returns null when attributes were not parsed or every $FILE_NAME is a DOS
     * name.
     */
    public String getFirstName(){
        if(attributes!=null){
            List<MftAttribute> al = attributes.findAll(MftAttributeType.$FILE_NAME, null, 0);
            for(MftAttribute a:al){
                MftACFileName fn = a.getContent(MftACFileName.class);
                if(!fn.isDosName()){
                    return fn.name();
                }
            }
        }
        return null;
    }
    public PathElement getFirstPathElement() {
        if(attributes!=null){
            List<MftAttribute> al = attributes.findAll(MftAttributeType.$FILE_NAME, null, 0);
            for(MftAttribute a:al){
                MftACFileName fn = a.getContent(MftACFileName.class);
                if(!fn.isDosName()){
                    PathElement l = new PathElement();
                    l.name = fn.name();
                    // The low 48 bits of the parent reference are the parent's entry number; the
                    // sequence number in the top bits is dropped.
                    l.parentIndex = (int) (fn.qwFileReferenceToParentDirectory&0xFFFFFFFFFFFFl);
                    return l;
                }
            }
        }
        return null;
    }
    @Override
    public String toString(){
        // Calls getFirstName, so an entry's string form depends on its attributes having been
        // parsed.
        return 
        String.format("%d %s%s: [ Size: %d, Used: %d, Links: %s, FRN: %16X, Name: %s ]"
                , entryNumber, state, state==MftEntryState.USED?(isDirectoryEntry()?" D":" F"):""
                , entrySizeBytes, entryRealSize, hardLinkCount
                , getFrn(), getFirstName());
    }
}
