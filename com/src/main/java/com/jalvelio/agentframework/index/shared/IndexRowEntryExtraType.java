/*
 * Byte codes tagging the kind of extra data attached to an index row.
 */
package com.jalvelio.agentframework.index.shared;

public class IndexRowEntryExtraType {
    public static final byte EXTRA_TYPE_SECURITY = 0;
    public static final byte EXTRA_TYPE_ATTRIBUTES = 1;
    public static final byte EXTRA_TYPE_DIRBACKUP = 2;
}
