/*
 * Keeps listeners in an ArrayList, in the order they were registered, and each fire method calls
 * them in that order. If a listener throws, the loop stops at once: later listeners are not called
 * and the partial mask is discarded as the exception propagates.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Forwards indexing events to all listeners and ORs together the masks they return. */
public class IndexingEventDispatcher implements IndexingObservable {
   /**
    * Duplicates are allowed. A listener added twice is called twice per event, though OR-ing its
    * mask a second time changes nothing.
    */
   private final List<IndexingListener> listeners = new ArrayList();

   @Override
   public void add(IndexingListener listener) {
      this.listeners.add(listener);
   }

   @Override
   public void remove(IndexingListener listener) {
      // List.remove(Object) drops only the first equal entry, so a listener added twice stays
      // registered once.
      this.listeners.remove(listener);
   }

   public boolean hasListeners() {
      return !this.listeners.isEmpty();
   }

   /**
    * Returns 0 when no listener is registered. For example, masks 1 and 4 from two listeners give
    * 5, and masks 3 and 1 give 3.
    */
   public int fireAdded(String filename) throws IndexException {
      int mask = 0;

      IndexingListener listener;
      // The body only fetches the next listener. The update clause then calls it and ORs in its
      // result, so every fetched listener is called before hasNext is checked again. The same loop
      // shape is used by each fire method below.
      for(Iterator it = this.listeners.iterator(); it.hasNext(); mask |= listener.added(filename)) {
         listener = (IndexingListener)it.next();
      }

      return mask;
   }

   public int fireRemovedDir(String name) throws IndexException {
      int mask = 0;

      IndexingListener listener;
      for(Iterator it = this.listeners.iterator(); it.hasNext(); mask |= listener.removedDir(name)) {
         listener = (IndexingListener)it.next();
      }

      return mask;
   }

   public int fireRemovedFile(IndexRowEntryI oldEntry) throws IndexException {
      int mask = 0;

      IndexingListener listener;
      for(Iterator it = this.listeners.iterator(); it.hasNext(); mask |= listener.removedFile(oldEntry)) {
         listener = (IndexingListener)it.next();
      }

      return mask;
   }

   /**
    * The only event whose listeners may also throw IOException; it passes through unchanged.
    */
   public int fireRestingDir(IndexRowEntryI oldEntry) throws IndexException, IOException {
      int mask = 0;

      IndexingListener listener;
      for(Iterator it = this.listeners.iterator(); it.hasNext(); mask |= listener.restingDir(oldEntry)) {
         listener = (IndexingListener)it.next();
      }

      return mask;
   }

   public int fireRestingFile(IndexRowEntryI oldEntry, String dirId) throws IndexException {
      int mask = 0;

      IndexingListener listener;
      for(Iterator it = this.listeners.iterator(); it.hasNext(); mask |= listener.restingFile(oldEntry, dirId)) {
         listener = (IndexingListener)it.next();
      }

      return mask;
   }

   public int fireChanged(IndexRowEntryI oldEntry, String dirId) throws IndexException {
      int mask = 0;

      IndexingListener listener;
      for(Iterator it = this.listeners.iterator(); it.hasNext(); mask |= listener.changed(oldEntry, dirId)) {
         listener = (IndexingListener)it.next();
      }

      return mask;
   }
}
