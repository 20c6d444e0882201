package com.jalvelio.agentframework.plugin;

import com.jalvelio.agentframework.restore.RestoreOptionsPage;
import com.jalvelio.util.invoke.constructs.InterfaceReflector;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public abstract class AbstractPlugin implements Plugin {

  private final PluginMetaInfo info;
  private final Manifest manifest;
  /**
   * Plugin and InterfaceReflector always map to this instance. The add and remove methods refuse
   * those two keys.
   */
  private final Map<Class<?>, Object> supportedInterfaces = new HashMap<Class<?>, Object>() {{
      this.put(Plugin.class, AbstractPlugin.this);
      this.put(InterfaceReflector.class, AbstractPlugin.this);
  }};
  
  /**
  * Create an AbstractPlugin from a Plugin jar.
  * @param manifest the manifest from the plug-in jar file
  * @param uid the expected plug-in uid, declared in manifest as "Backup5-Plugin-ID"
  */
  public AbstractPlugin(Manifest manifest, String uid) {
    // The manifest must have a "Version" section. Otherwise getAttributes yields null and reading
    // the version values fails.
    Attributes versionAttrs = manifest.getAttributes("Version");
    Attributes mainAttrs = manifest.getMainAttributes();

    // The uid must match the manifest's "Backup5-Plugin-ID" exactly. It is case-sensitive and the
    // manifest value is not trimmed.
    if (uid == null || uid.trim().length() == 0) {
      throw new IllegalArgumentException("Illegal Plugin UID specified.");
    }

    String manifestUID = mainAttrs.getValue("Backup5-Plugin-ID");

    if (manifestUID == null || !manifestUID.equals(uid)) {
      throw new IllegalArgumentException("UID for plugin found in manifest does not match actual plugin UID.");
    }

    this.info = new PluginMetaInfo(mainAttrs.getValue("Backup5-Plugin-ShortName"),
        mainAttrs.getValue("Backup5-Plugin-LongName"), mainAttrs.getValue("Backup5-Plugin-Descr"),
        manifestUID, Cast.toInt(versionAttrs.getValue("Plugin-Version-Major")),
        Cast.toInt(versionAttrs.getValue("Plugin-Version-Minor")),
        Cast.toInt(versionAttrs.getValue("Plugin-Build-Number")));
    this.manifest = manifest;
  }
  
  /**
   * Being private, this is reachable only by reflection, and it always throws. Every instance
   * therefore passes the manifest UID check.
   */
  private AbstractPlugin() {
    throw new RuntimeException("Constructor should never be called");
  }
  
  /** {@inheritDoc} */
  public Map<String, String> dependencyMap() {
    // The map holds at most "framework.version". It is left empty when that attribute is missing
    // or blank.
    Map<String, String> m = new HashMap<String, String>(6);
    
    Attributes verAttributes = manifest.getAttributes("Version");
    String frameworkVersion = verAttributes.getValue("Build-Framework-Version");
    
    if(StringUtils.hasText(frameworkVersion)) {
      m.put("framework.version", frameworkVersion);
    }
    return m;
  }

  /** {@inheritDoc} */
  public int getBuildNumber() {
    return info.getBuildNumber();
  }

  /** {@inheritDoc} */
  public final String getDescription() {
    return info.getDescription();
  }

  /** {@inheritDoc} */
  public final String getHexUID() {
    return info.getUid();
  }

  public int getLoadPriority() {
    return Plugin.LOAD_NORMAL;
  }

  /**
   * Get this plug-in's manifest.
   * This is propagated as a parameter during construction.
   */
  public final Manifest getManifest() {
    return manifest;
  }

  /** {@inheritDoc} */
  public final PluginMetaInfo getMetaInfo() {
    return info;
  }

  /** {@inheritDoc} */
  public final int getMinorVersion() {
    return info.getMinorVersion();
  }

  /** {@inheritDoc} */
  public final String getName() {
    return info.getShortName();
  }

  /** {@inheritDoc} */
  public final int getVersion() {
    return info.getMajorVersion();
  }

  public boolean isHidden() {
    return false;
  }

  /**
   * Hash code is the UID's hash code.
   * Plug-ins with the same hex-uid should always be considered
   * the same instance (even if two concrete types).
   * @return hash code from this plug-ins UID (hex formatted).
   */
  @Override
  public int hashCode() {
    // Kept consistent with equals: a null UID hashes to 0.
    String uid = getHexUID();
    return (uid != null) ? uid.hashCode() : 0;
  }

  /**
   * Two plug-ins are equal if they share the same hex UID.
   */
  @Override
  public boolean equals(Object ref) {
    if(!(ref instanceof Plugin)) {
      return false;
    }

    String thisUID = getHexUID();
    String refUID = ((Plugin)ref).getHexUID();
    // Any Plugin implementation with the same UID counts as equal. Two null UIDs are equal; null
    // and non-null are not.
    return (thisUID != null && refUID != null) ? thisUID.equals(refUID) : thisUID == refUID;

  }

  /** Use short name as string identifier */
  @Override
  public String toString() {
    return getName();
  }

  public RestoreOptionsPage getRestoreOptionsPage() {
    return null;
  }

  public Iterator<File> getBackupDumpFolders() {
    return null;
  }

  public boolean supportMultipleBackupSets() {
    return false;
  }

  public Iterator<Class<?>> availableInterfaces() {
    return supportedInterfaces.keySet().iterator();
  }

  public <T> T queryInterface(Class<T> query) {
    // Unregistered interfaces give null.
    return query.cast(supportedInterfaces.get(query));
  }

  /**
   * Returns the previous implementation. A null instance removes the entry. The two reserved keys
   * return null and leave the map untouched.
   */
  public <T2> Object addInterfaceSupport(Class<T2> intf, T2 instance) {
    if(intf == Plugin.class || intf == InterfaceReflector.class) {
      return null;
    }
    
    Object old = supportedInterfaces.remove(intf);
    if(instance != null) {
      supportedInterfaces.put(intf, instance);
    }
    return old;
  }

  public Object removeInterfaceSupport(Class<?> intf) {
    if(intf == Plugin.class || intf == InterfaceReflector.class) {
      return null;
    }
    return supportedInterfaces.remove(intf);
  }

  
  
}
