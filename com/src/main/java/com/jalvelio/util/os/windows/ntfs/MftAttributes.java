/*
 * Collects the attribute headers of one MFT entry in on-disk order and offers lookups over them.
 * The constructor starts at the first-attribute offset from the entry header and steps from header
 * to header by each attribute's length. It stops at the end marker, at the used size, at the
 * attribute count the header allows, or at a length that would run past the used bytes. It also
 * records whether an $ATTRIBUTE_LIST was seen and whether its value is resident. find and findAll
 * filter by type and residency, and find also by name, starting at a given index.
 */
package com.jalvelio.util.os.windows.ntfs;

import com.jalvelio.util.convert.LittleEndian;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MftAttributes implements Iterable<MftAttribute>{

    private final ArrayList<MftAttribute> attributes;
    public final boolean hasAttributeList;
    public final boolean attributeListIsResident;
    
    public MftAttributes(byte[] mftEntryBytes, int entryUsedSize){
        // Entry header word at 0x14 holds the offset of the first attribute.
        final int firstAttrOffsetBytes = LittleEndian.getWord(mftEntryBytes, 0x14);
        this.attributes = new ArrayList<MftAttribute>();
        int runningAttrCount = 0;
        // Header word at 0x28 caps how many attributes the loop may read.
        final int nextAttributeID = LittleEndian.getWord(mftEntryBytes, 0x28);
        // The used size reported in the header may exceed the buffer, so the smaller value bounds
        // every read.
        final int usedSize = Math.min(entryUsedSize, mftEntryBytes.length);
        
        // load all attribute headers
        boolean hasAttributeList = false; // (0x20)
        boolean attributeListIsResident = false;
        MftAttribute attr;
        for( int runningAttrOffset = firstAttrOffsetBytes
                ; ((runningAttrOffset+16)<usedSize)               // avoid reading past the end of the actually used position in the entry
                  && runningAttrCount<nextAttributeID             // no more attributes than the entry announces
                ; runningAttrOffset += attr.attrLength                 // advance the running offset to the beginning of the next attribute
                , runningAttrCount++){                            // increment the attribute count
            // this loop is the most important part of parsing the MFT entry
            // it makes use of the entire MftAttribute class as well as some simple
            // code to detect where the attributes (inside the entry block) begin & end
            attr = MftAttribute.create(mftEntryBytes, runningAttrOffset);
            if(attr==null) break; // reached the end
            // A zero or negative length would never advance the offset, and a larger one would
            // read past the used bytes, so either ends the walk.
            if(attr.attrLength<=0 || attr.attrLength>usedSize-runningAttrOffset) break; // attribute does not fit in the entry
            attributes.add(attr);
            
            if(attr.type==MftAttributeType.$ATTRIBUTE_LIST){
                hasAttributeList = true;
                // If several attribute lists appear, the last one decides attributeListIsResident.
                attributeListIsResident = attr.isResident();
            }
        }
        this.hasAttributeList=hasAttributeList;
        this.attributeListIsResident=attributeListIsResident;
    }
    
    public Iterator<MftAttribute> iterator(){return attributes.iterator();}

    
    public MftAttribute findFirstByType(MftAttributeType attrType) {
        return find(attrType, null, null, 0);
    }
    public MftAttribute findUnnamed(MftAttributeType attrType) {
        return find(attrType, null, "", 0);
    }
    
    /**
     * Null for type, resident or name means any value; name "" matches only unnamed attributes and
     * any other name must match exactly. Returns the first match at index from or later, or null.
     */
    public MftAttribute find(MftAttributeType attributeType, Boolean resident, String name, int from){
        int c = attributes.size();
        L1:for(;from<c;from++){
            MftAttribute attribute = attributes.get(from);
            if(attributeType!=null && attributeType!=attribute.type) continue L1;
            if(resident!=null && attribute.isResident()!=resident) continue L1;
            if(name!=null 
                && !(("".equals(name) && attribute.isNamed()==false) || 
                        name.equals(attribute.name))) continue L1;
            return attribute;
        }
        return null;
    }
    
    /**
     * Same type and residency filters as find, without a name filter; returns an empty list when
     * nothing matches.
     */
    public List<MftAttribute> findAll(MftAttributeType attributeType, Boolean resident, int from){
        List<MftAttribute> result = new LinkedList<MftAttribute>();
        int c = attributes.size();
        L1:for(;from<c;from++){
            MftAttribute attribute = attributes.get(from);
            if(attributeType!=null && attributeType!=attribute.type) continue L1;
            if(resident!=null && attribute.isResident()!=resident) continue L1;
            result.add(attribute);
        }
        return result;
    }
    
}
