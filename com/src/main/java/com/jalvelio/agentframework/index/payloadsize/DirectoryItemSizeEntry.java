/*
 * Marker type for directory entries in size sources; adds nothing beyond IndexEntry.
 */
package com.jalvelio.agentframework.index.payloadsize;

import com.jalvelio.agentframework.index.IndexEntry;
import com.jalvelio.agentframework.index.IndexEntryId;

public interface DirectoryItemSizeEntry<TId extends IndexEntryId> extends IndexEntry<TId> {
}
