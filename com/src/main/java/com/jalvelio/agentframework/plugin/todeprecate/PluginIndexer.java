package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.index.IndexException;

/**
 * Mini-interface to set up the indexer for a plugin. Top-dir corresponds to
 * the FileRestoreLocation, like: pluginID:/.
 * 
 * 
 */
public interface PluginIndexer
{
  /**
   * Adds a file to the plugin dir, referenced by locationId.
   * 
   * @param locationId The location ID returned for the associated top-dir of this plugin.
   * @param entry Path on the location which is referenced by locationId. Use a simple
   *  slash '/' as separator character.
   * @param lastModified The file's last-modified property.
   * @param length The file's size in bytes.
   * 
   * @throws IndexException If indexing the file failed.
   */
  public void addResource(long locationId, String entry, long lastModified, long length) throws IndexException;
  
  /**
   * Adds a file to the plugin dir, referenced by locationId.
   * 
   * @param locationId The location ID returned for the associated top-dir of this plugin.
   * @param entry Path on the location which is referenced by locationId. Use a simple
   *  slash '/' as separator character.
   * @param lastModified The file's last-modified property.
   * @param length The file's size in bytes.
   * @param metaData Additional information for restoration, if binary restore is enabled
   *  (use <code>null</code> if not necessary).
   * 
   * @throws IndexException If indexing the file failed.
   */
  public void addResource(long locationId, String entry, long lastModified, long length, byte[] metaData) throws IndexException;
  
  /**
   * Adds and thus creates a new location entry.
   * 
   * @param path The reference path of the added top-directory which starts always
   *  just with '/' followed by the top-level directory.
   * @param lastModified The last-modified properrty used as reference.
   * 
   * @return The location ID.
   * 
   * @throws IndexException If anything went wrong with the top-level dir.
   */
  public long addLocation(String path, long lastModified, byte[] metaData, byte[] extraData) throws IndexException;
}
