/*
 * Maps the numeric type ids found in attribute headers to named constants and, for the few types
 * that have one, to the class that parses a resident value. valueOf(int) turns an id into a
 * constant, with UNKNOWN for any id not listed. createContentObj builds the content reflectively
 * through a public constructor taking a byte array and two ints.
 */
package com.jalvelio.util.os.windows.ntfs;

import com.jalvelio.util.os.windows.ntfs.attrcontent.MftACFileName;
import com.jalvelio.util.os.windows.ntfs.attrcontent.MftACStandardInformation;
import com.jalvelio.util.os.windows.ntfs.attrcontent.MftACVolumeInformation;
import com.jalvelio.util.os.windows.ntfs.attrcontent.MftACVolumeName;
import com.jalvelio.util.os.windows.ntfs.attrcontent.MftAttributeContent;

import java.lang.reflect.Constructor;

public enum MftAttributeType {
    $STANDARD_INFORMATION (0x10,MftACStandardInformation.class),    $ATTRIBUTE_LIST        (0x20,null),
    $FILE_NAME             (0x30,MftACFileName.class),              $OBJECT_ID             (0x40,null),
    $SECURITY_DESCRIPTOR   (0x50,null),                             $VOLUME_NAME           (0x60,MftACVolumeName.class),
    $VOLUME_INFORMATION    (0x70,MftACVolumeInformation.class),     $DATA                  (0x80,null),
    $INDEX_ROOT            (0x90,null),                             $INDEX_ALLOCATION      (0xA0,null),
    $BITMAP                (0xB0,null),                             $REPARSE_POINT         (0xC0,null),
    $EA_INFORMATION        (0xD0,null),                             $EA                    (0xE0,null),
    $LOGGED_UTILITY_STREAM (0x100,null), UNKNOWN(-1,null);
    private final int id;public int getId(){return id;}
    /**
     * Null means the type has no parser, and createContentObj then returns null.
     */
    private Class<? extends MftAttributeContent> contentClass;
    /**
     * Overloads the String-based Enum.valueOf by parameter type; an unlisted id such as 0x110
     * yields UNKNOWN instead of throwing.
     */
    public static MftAttributeType valueOf(int attrTypeId){
        switch(attrTypeId){
            case 0x10: return $STANDARD_INFORMATION;
            case 0x20: return $ATTRIBUTE_LIST;
            case 0x30: return $FILE_NAME;
            case 0x40: return $OBJECT_ID;
            case 0x50: return $SECURITY_DESCRIPTOR;
            case 0x60: return $VOLUME_NAME;
            case 0x70: return $VOLUME_INFORMATION;
            case 0x80: return $DATA;
            case 0x90: return $INDEX_ROOT;
            case 0xA0: return $INDEX_ALLOCATION;
            case 0xB0: return $BITMAP;
            case 0xC0: return $REPARSE_POINT;
            case 0xD0: return $EA_INFORMATION;
            case 0xE0: return $EA;
            case 0x100: return $LOGGED_UTILITY_STREAM;
            default: return UNKNOWN;
        }
    }

    MftAttributeType(int id,Class<? extends MftAttributeContent> contentClass){
        this.id=id;
        this.contentClass=contentClass;
    }
    public MftAttributeContent createContentObj(byte[] entry, int attrContentOffset, int attrContentSize){
        if(contentClass==null) return null;
        try {
            // The class must declare a public (byte[], int, int) constructor; a missing
            // constructor or an exception thrown inside it surfaces as IllegalStateException.
            Constructor<? extends MftAttributeContent> constructor = contentClass.getConstructor(byte[].class,Integer.TYPE,Integer.TYPE);
            return constructor.newInstance(entry, attrContentOffset, attrContentSize);
        }catch(Exception e){throw new IllegalStateException(e.getMessage(), e);}
    }
    /**
     * A null result from createContentObj passes through the cast unchanged.
     */
    public <T extends MftAttributeContent> T createContentObject(byte[] entry, int attrContentOffset, int attrContentSize, Class<T> c){
        return c.cast(createContentObj(entry, attrContentOffset, attrContentSize));
    }
}
