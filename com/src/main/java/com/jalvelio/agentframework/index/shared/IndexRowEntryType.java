/*
 * Byte codes for the kind of index row; TYPE_PATCH rows also carry an IndexRowEntryPatchType code.
 */
package com.jalvelio.agentframework.index.shared;

public final class IndexRowEntryType {
    public static final byte TYPE_FULL = 0;
    public static final byte TYPE_PATCH = 1; 	// see IndexRowEntryPatchType
    public static final byte TYPE_REST = 2;
    public static final byte TYPE_EOF = 3;
    public static final byte TYPE_DIR = 4; 	// directory entry
    public static final byte TYPE_INLINE = 5;
}
