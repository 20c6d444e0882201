/*
 * Parses one attribute header at a given offset inside an MFT entry buffer. The common header
 * fields are read first, then the resident flag chooses the layout: a resident attribute reads an
 * inline content size and offset, and MftAttributeType turns them into a typed content object; a
 * non-resident one reads its VCN range, sizes and data runs, which MftRunList decodes. Resident
 * attributes keep an empty runlist, and non-resident ones keep null content and -1 for the
 * resident size fields.
 */
package com.jalvelio.util.os.windows.ntfs;

import com.jalvelio.util.convert.LittleEndian;
import com.jalvelio.util.os.windows.ntfs.attrcontent.MftAttributeContent;

import java.util.ArrayList;
import java.util.List;

public class MftAttribute {
    /**
     * Bits of the header flags word, tested by isCompressed, isEncrypted and isSparse.
     */
    public static final int FLAG_COMPRESSED = 0x0001;
    public static final int FLAG_ENCRYPTED  = 0x4000;
    public static final int FLAG_SPARSE     = 0x8000;
    
    public final MftAttributeType type;
    public final long identifier; // word instance (an instance number, unique for a given MFT entry)
    public final int attrLength;
    public final int residentFlag; // byte isResident (0 = resident, 1 = non-resident)
    public final int flags; // word flags
    public String name;
    private MftAttributeContent attrContent=null;
    public long attrContentSize=-1; // dword content size (valid only when resident)
    public long attrContentOffset=-1; // word content offset (valid only when resident)
    
    /**
     * Replaced by the decoded runs for a non-resident attribute; stays an empty list for a
     * resident one.
     */
    public List<MftRun> runlist=null;
    
    public long qwRealAttributeSize; // quad word
    public long qwAllocatedAttributeSize; // quad word
    
    public int wCompressionUnitSize; // word
    public long qwInitializedSize; // quad word

    /**
     * A type id with all bits set ends the attribute sequence, so null tells MftAttributes to stop
     * walking.
     */
    public static final MftAttribute create(byte[] mftEntryBytes, int attrOffset){
        int attrTypeId = LittleEndian.getInt(mftEntryBytes, attrOffset);
        if(attrTypeId==-1) return null;
        return new MftAttribute(attrTypeId, mftEntryBytes, attrOffset);
    }
    
    private MftAttribute(long attrTypeId, byte[] mftEntryBytes, int attrOffset){
        type = MftAttributeType.valueOf((int) attrTypeId);
        runlist = new ArrayList<MftRun>();
        // Total bytes of this attribute including its header; MftAttributes advances to the next
        // attribute by this amount.
        attrLength = (int) Utils.getUnsigned(mftEntryBytes, attrOffset+4, attrOffset+8);
        residentFlag = LittleEndian.getByte(mftEntryBytes, attrOffset+8);
        int bNameLength = mftEntryBytes[attrOffset+9]&0xFF;
        int wNameOffset = LittleEndian.getWord(mftEntryBytes, attrOffset+10);
        flags = LittleEndian.getWord(mftEntryBytes, attrOffset+12);
        
        identifier = LittleEndian.getWord(mftEntryBytes, attrOffset+14);
        // The name length counts UTF-16 characters, so a 4-character name is read as 8 bytes from
        // the name offset relative to the attribute start.
        name = bNameLength>0?LittleEndian.getUnicodeString(mftEntryBytes, attrOffset+wNameOffset, bNameLength*2):null;
        
        if(isResident()){
            attrContentSize = Utils.getUnsigned(mftEntryBytes, attrOffset+16, attrOffset+20);
            attrContentOffset = Utils.getUnsigned(mftEntryBytes, attrOffset+20, attrOffset+22);
            // The content offset is relative to the attribute start, so it is added to attrOffset.
            attrContent = type.createContentObj(mftEntryBytes, attrOffset+(int)attrContentOffset, (int)attrContentSize);
        }else{
            long qwStartingVcn = LittleEndian.getLong(mftEntryBytes, attrOffset+16); // quad word
            long qwLastVcn = LittleEndian.getLong(mftEntryBytes, attrOffset+24); // quad word
            int wOffsetToDataRuns = LittleEndian.getWord(mftEntryBytes, attrOffset+32); // word
            wCompressionUnitSize = LittleEndian.getWord(mftEntryBytes, attrOffset+34); // word
            qwAllocatedAttributeSize = LittleEndian.getLong(mftEntryBytes, attrOffset+40); // quad word
            qwRealAttributeSize = LittleEndian.getLong(mftEntryBytes, attrOffset+48); // quad word
            qwInitializedSize = LittleEndian.getLong(mftEntryBytes, attrOffset+56); // quad word
            // The data-run offset is also relative to the attribute start.
            MftRunList rl = new MftRunList(qwStartingVcn, qwLastVcn, mftEntryBytes, attrOffset+wOffsetToDataRuns);
            runlist = rl.runs;
        }
    }
    
    public boolean isNamed(){
        return name!=null;
    }
    public boolean isResident(){
        return residentFlag==0;
    }
    public boolean isCompressed(){
        return (flags&FLAG_COMPRESSED)>0;
    }
    public boolean isEncrypted(){
        return (flags&FLAG_ENCRYPTED)>0;
    }
    public boolean isSparse(){
        return (flags&FLAG_SPARSE)>0;
    }
    
    /**
     * Returns null for attribute types without a content class and for non-resident attributes,
     * and throws ClassCastException if the content is of another class.
     */
    @SuppressWarnings("unchecked")
    public <T extends MftAttributeContent> T getContent(Class<T> c){
        return c.cast(attrContent);
    }
    
    public String toString(){
        return ""+type;
    }
 
}
