/*
 * Supplies the SelectionIndexerI instance used to build selection indexes.
 */
package com.jalvelio.agentframework.index.indexing;

public interface SelectionIndexerProvider {
   SelectionIndexerI getSelectionIndexer();
}
