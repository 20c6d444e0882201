package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.restore.FileRestoreLocationSupport;

/**
 * A plugin that provides files for indexing.
 * 
 */
public interface IndexingPlugin extends Plugin, FileRestoreLocationSupport
{
  /**
   * Looks up and returns a file indicated by path and name. May be <code>null</code>,
   * if not found!
   * 
   * @param path Path of the file on the plugin (plugin internal path! has nothing to
   *  do with any other path).
   * @param name Name of the file on the plugin (plugin internal name! has nothing to
   *  do with any other name!).
   * @return The file. May be <code>null</code>.
   * 
   * @deprecated being phased out 
   */
  @Deprecated
  public PluginFile getFile(String path, String name);
  
  
  /**
   * 
   * Allows fulfilling the {@link com.jalvelio.agentframework.plugin.todeprecate.IndexingPlugin} interface with
   * providing locations that have to be taken out of the internal index comparison.
   * 
   * @param pluginHint Hint that identifies the plugin where the location is to be found.
   * @param path Plugin-internal path that identifies the location.
   * 
   * @return Returns <code>true</code>, if the size of items is to be ignored while indexing
   *  the restored plugin.
   */
  public boolean ignoreSizeDuringIdxDiff(String pluginHint, String path);
}
