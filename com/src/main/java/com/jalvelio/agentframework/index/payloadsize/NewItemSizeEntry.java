package com.jalvelio.agentframework.index.payloadsize;

import com.jalvelio.agentframework.index.IndexEntry;
import com.jalvelio.agentframework.index.IndexEntryId;

/**
 * Size entry for an item of the new selection, keyed by TId.
 */
public interface NewItemSizeEntry<TId extends IndexEntryId> extends IndexEntry<TId> {
    /**
     * @return the size in bytes
     */
    long getSize();
    /**
     * @return the last modified date of the item
     */
    long getLastModified();
}
