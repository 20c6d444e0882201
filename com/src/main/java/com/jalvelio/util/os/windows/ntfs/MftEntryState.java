/*
 * States an MftEntry is placed in by its signature, flag and fixup checks.
 */
package com.jalvelio.util.os.windows.ntfs;

public enum MftEntryState {
    USED    // Normal 
    ,USEABLE // Normal but not in use
    ,BAD     // bad record (chkdsk marked bad)
    ,CORRUPT // bad record (internally corrupted)
    ,INVALID // unknown record
}
