/*
 * Carries the plug-in that failed along with the error, and getMessage prefixes the message
 * through PluginUtil whenever that plug-in is known. The deprecated constructors leave plug-in
 * null, so getPlugin returns null and the message is not prefixed. All other constructors reject a
 * null plug-in.
 */
package com.jalvelio.agentframework.plugin;

import com.jalvelio.util.exceptions.ArgumentNullException;

public class PluginException extends Exception {

  private final Plugin plugin;

  @Deprecated
  public PluginException() {
    this.plugin = null;
  }

  @Deprecated
  public PluginException(String msg) {
    super(msg);
    this.plugin = null;
  }

  public PluginException(Plugin plugin, String message) {
    super(message);
    if (plugin == null) {
      throw new ArgumentNullException("plugin");
    }
    this.plugin = plugin;
  }

  public PluginException(Plugin plugin, String message, Throwable cause) {
    super(message, cause);
    if (plugin == null) {
      throw new ArgumentNullException("plugin");
    }
    this.plugin = plugin;
  }

  public PluginException(Plugin plugin, Throwable cause) {
    super(cause);
    if (plugin == null) {
      throw new ArgumentNullException("plugin");
    }
    this.plugin = plugin;
  }

  @Override
  public final String getMessage() {
    // Only plug-in-bearing instances get the prefix.
    if (this.plugin != null) {
      return PluginUtil.addPluginMsgPrefix(this.plugin, super.getMessage());
    }
    return super.getMessage();
  }

  public final Plugin getPlugin() {
    return this.plugin;
  }

}
