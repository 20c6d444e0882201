package com.jalvelio.agentframework.plugin;

import com.jalvelio.agentframework.core.Manager;

import java.util.jar.Manifest;

/**
 * Handed to a plug-in at load time. The manifest carries only main and "Version" attributes, which
 * are the sections AbstractPlugin reads for UID and version numbers.
 */
public interface PluginLoadContext {

  /**
   * This returns the Manifest found in the plug-in jar's META-INF folder.
   * The manifest implements Java similar version management through
   * main attributes and version attributes.
   * <p>
   * The per-entry attributes are not set.
   *
   * @return Manifest.
   */
  public Manifest getManifest();

  /**
   * This method finds the path where this plug-in was discovered from.
   *
   * @return String path to the plug-ins location now.
   */
  public String getPluginJarFullPath();

  /**
   * Get the API manager instance available to this plug-in.
   *
   * @return return the API manager instance.
   */
  public Manager getApiManager();

}
