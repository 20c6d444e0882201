/*
 * Registers and unregisters IndexingListener objects; IndexingEventDispatcher implements it.
 */
package com.jalvelio.agentframework.index.indexing;

public interface IndexingObservable {
   void add(IndexingListener listener);

   void remove(IndexingListener listener);
}
