package com.jalvelio.agentframework.plugin;

import com.jalvelio.util.exceptions.ArgumentNullException;

/**
 * Thrown in case a plug-in that needs to be used was not found.
 */
public class MissingPluginException extends Exception {
  
  private final String pluginId;
  

  /**
   * The superclass call must come first, so the null check follows it. A constructed instance
   * therefore never holds a null pluginId.
   */
  public MissingPluginException(String pluginId, String message) {
    super(message);
    if(pluginId == null) {
      throw new ArgumentNullException("pluginId");
    }
    this.pluginId = pluginId;
  }
  
  /**
   * Same rule as above; only the cause is added.
   */
  public MissingPluginException(String pluginId, String message, Throwable cause) {
    super(message, cause);
    if(pluginId == null) {
      throw new ArgumentNullException("pluginId");
    }

    this.pluginId = pluginId;
  }
  
  /**
   * Get the id of the plug-in that is not installed.
   */
  public final String getPluginId() {
    return this.pluginId;
  }
}
