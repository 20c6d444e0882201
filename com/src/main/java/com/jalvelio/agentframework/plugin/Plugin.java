package com.jalvelio.agentframework.plugin;

import com.jalvelio.agentframework.restore.RestoreOptionsPage;
import com.jalvelio.util.invoke.constructs.InterfaceReflector;
import com.jalvelio.util.invoke.constructs.InterfaceSupportRegistry;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * This interface allows for calling the correct plug-in methods by name and to
 * log plug-in sensitive messages to the log from core code.
 *
 * Descendants of this interface should be annotated with {@link ExtensionPoint}.
 *
 */
public interface Plugin extends InterfaceReflector, InterfaceSupportRegistry {

  /**
   * Both base classes return LOAD_NORMAL from getLoadPriority.
   */
  public static final int LOAD_EARLY = 0, LOAD_NORMAL = 1, LOAD_LATE = 2;

  /**
   * Start the plug-in. Typically set up a connection to the application for which
   * this plug-in backs up.
   */
  public void init() throws PluginException;

  /**
   * Gracefully shut the plug-in down.
   *
   */
  public void stop();

  /**
   * This method allows for reporting of minimal version requirements for the plug-in.
   * Any depending framework version is under "framework.version".
   * @return a map of "keyword of the requirement" to "requirement criteria". <tt>null</tt>
   * is allowed, empty maps are not allowed and ignored.
   */
  public Map<String, String> dependencyMap();

  /**
   * Get this plug-in's configuration.
   * @return this plug-ins configuration (aka. meta-data). May not be <tt>null</tt>.
   */
  public PluginMetaInfo getMetaInfo();

  public int getBuildNumber();

  public String getDescription();

  /**
   * Both base classes base equals and hashCode on this value. Different implementations with the
   * same UID therefore compare equal.
   */
  public String getHexUID();

  public int getLoadPriority();

  public int getMinorVersion();

  public String getName();

  public int getVersion();

  /**
   * ModuleBase returns true and AbstractPlugin false.
   */
  public boolean isHidden();

  /**
   * Both base classes return null.
   */
  public RestoreOptionsPage getRestoreOptionsPage();

  /**
   * Get an iterator over all backup dump folders used by this plug-in.
   * A good implementation filters files like ourStagingLocation/uuid_version>/backupDumpSubLocation(it has context)"
   * @return iterator over files ordered newest to oldest
   */
  public Iterator<File> getBackupDumpFolders();

  /**
   * This method serves to tell if this plugin support multiple backup sets at
   * a time and if the backupDumpFoldersMethod can be expected to still work
   * after multiple backups has been performed.
   * @return true if the plug-in supports multiple backup sets
   */
  public boolean supportMultipleBackupSets();

}
