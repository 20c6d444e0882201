package com.jalvelio.agentframework.index.payloadsize;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.IndexIterator;
import com.jalvelio.agentframework.index.SelectedItemId;

/**
 * Supplies new-selection entries in sorted order, plus a count, for size calculation.
 */
public interface NewItemSizeSource {
    /**
     * Gets the number of entries in the index
     * @return the number of entries
     * @throws IndexException
     */
    long getItemCount() throws IndexException;

    /**
     * Gets all entries in the index that do not have a parent entry
     * @return the sorted entries
     * @throws IndexException
     */IndexIterator<NewItemSizeEntry<SelectedItemId>> getSortedEntries() throws IndexException;

    /**
     * Directory entries only, sorted; this entry type carries no size or date.
     */
    IndexIterator<DirectoryItemSizeEntry<SelectedItemId>> getSortedDirectoryEntries() throws IndexException;

    /**
     * Gets the sorted entries below the given parent entry
     * @param parentId the parent entry
     * @return the sorted entries
     * @throws IndexException
     */IndexIterator<NewItemSizeEntry<SelectedItemId>> getSortedEntries(SelectedItemId parentId) throws IndexException;
}
