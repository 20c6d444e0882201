/*
 * Supplies a FilterManagerI; SelectionIndexerI extends it to expose its filter manager.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.selection.filters.FilterManagerI;

public interface FilterManagerProvider {
   FilterManagerI getFilterManager();
}
