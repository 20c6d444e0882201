/*
 * Deprecated hooks for plugins: addPluginDir returns an int, and addPluginFile adds a file under
 * an int dirId with its size, time and data arrays.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.plugin.Plugin;

@Deprecated
public interface PluginIndexingHandle {

   int addPluginDir(Plugin plugin, String path, long lastModified, byte[] metaData, byte[] extraData) throws IndexException;

   void addPluginFile(int dirId, String name, long size, long lastModified, byte[] metaData, byte[] extraData) throws IndexException;
}
