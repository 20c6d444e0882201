/*
 * Checks that a new store, with nothing included or excluded, gives empty iterators for both
 * lists.
 */
package com.jalvelio.agentframework.selection;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class SelectionPreferenceStoreTest {

    @Test
    void storeWithoutChangesListsNoResources() {
        SelectionPreferenceStore<String> store = new SelectionPreferenceStore<String>();
        assertFalse(store.getIncludedResources().hasNext());
        assertFalse(store.getExcludedResources().hasNext());
    }
}
