/*
 * Binds one plugin to a PluginIndexingHandle so plugin code can register locations and files
 * through PluginIndexer. addLocation returns the handle's id, and both addResource forms end in
 * addPluginFile with that id.
 */
package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.index.indexing.PluginIndexingHandle;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.util.exceptions.ArgumentNullException;

/**
 * Default implementation for {@link PluginIndexer} which uses the standard
 * {@link PluginIndexingHandle} as underlying indexer.
 * 
 */
public class DefaultPluginIndexer implements PluginIndexer
{
  private final PluginIndexingHandle indexingHandle;
  private final Plugin plugin;
  
  public DefaultPluginIndexer(PluginIndexingHandle collector, Plugin plugin)
  {
    if (collector == null)
    {
      throw new ArgumentNullException("collector");
    }
    if (plugin == null)
    {
      throw new ArgumentNullException("plugin");
    }
    this.indexingHandle = collector;
    this.plugin = plugin;
  } 
    
  
  @Override
  public long addLocation(String path, long lastModified, byte[] metaData, byte[] extraData) throws IndexException
  {
    // The stored plugin is supplied here, so callers never pass it; the returned id is the one to
    // hand to addResource later.
    return indexingHandle.addPluginDir(plugin, path, lastModified, metaData, extraData);
  }

  @Override
  public void addResource(long locationId, String entry, long lastModified, long length) throws IndexException
  {
    // Reuses the five-argument form with null metadata, so both overloads take the same path to
    // the handle.
    addResource(locationId, entry, lastModified, length, null);
  }

  @Override
  public void addResource(long locationId, String entry, long lastModified, long length, byte[] metaData) throws IndexException
  {
    // The long id is narrowed to int here, so only ids within int range reach the handle
    // unchanged.
    indexingHandle.addPluginFile((int)locationId, entry, lastModified, length, metaData, null);
  }
}
