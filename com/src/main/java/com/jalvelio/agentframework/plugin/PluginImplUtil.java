package com.jalvelio.agentframework.plugin;

import java.io.IOException;

/**
 * Per-plug-in access to meta information, the entry point and persisted settings. Callers of
 * loadSettings must handle null for missing settings, because only read failures throw. A null
 * settingsClass triggers a lazy search.
 */
public interface PluginImplUtil {

  /**
   * Get the meta information of this plug-in.
   */
  public PluginMetaInfo getInfo();

  /**
   * Get the entry point of the plug-in described by this meta information.
   */
  public Plugin getEntryPoint();

  /**
   * Save any custom settings for this information.
   * Methods annotated with {@link EncryptedSetting} will have their
   * settings encrypted.
   */
  public void saveSettings(Object settings) throws IOException;

  /**
   * Load the settings annotated with {@link PluginSetting} from a plug-in.
   * This method will try to use the no-arg constructor - if not successful it
   * will fall to abstract fields.
   * Each returned instance will have the plug-in meta information set into it.
   * @param <T>
   *          the settings type to load
   * @param settingsClass
   *          this may be null, in which case a lazy search is done.
   * @return loaded the instances loaded
   * @throws IOException
   *           in case there are I/O problems reading from the persistent
   *           storage. This method will never throw an IO exception in case of
   *           missing settings - it will reply with <code>null</code>.
   */
  public <T> T loadSettings(Class<T> settingsClass) throws IOException;

}
