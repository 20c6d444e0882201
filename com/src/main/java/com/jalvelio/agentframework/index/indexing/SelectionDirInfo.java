/*
 * Holds a directory's last-modified time and two byte arrays, as returned by
 * SelectionDirInfoProvider. The arrays are stored and handed back by reference, so changes made by
 * either side are visible to the other.
 */
package com.jalvelio.agentframework.index.indexing;

public class SelectionDirInfo {
   private final long lastModified;
   private final byte[] metaData;
   private final byte[] extraData;

   public SelectionDirInfo(long lastModified, byte[] metaData, byte[] extraData) {
      this.lastModified = lastModified;
      this.metaData = metaData;
      this.extraData = extraData;
   }

   public long getLastModified() {
      return this.lastModified;
   }

   public byte[] getMetaData() {
      return this.metaData;
   }

   public byte[] getExtraData() {
      return this.extraData;
   }
}
