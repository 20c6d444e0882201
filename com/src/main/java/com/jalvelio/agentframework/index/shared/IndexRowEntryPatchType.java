/*
 * Byte codes saying how a patch-type index row was patched.
 */
package com.jalvelio.agentframework.index.shared;

// Patch Types used in indexRowEntry
public final class IndexRowEntryPatchType {
    public static final byte PATCH_TYPE_NONE = 0;
    public static final byte PATCH_TYPE_DELTA = 1;
    public static final byte PATCH_TYPE_BINARY = 2;
}
