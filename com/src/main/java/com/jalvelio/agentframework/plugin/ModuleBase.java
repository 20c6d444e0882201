package com.jalvelio.agentframework.plugin;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.restore.RestoreOptionsPage;
import com.jalvelio.util.invoke.constructs.InterfaceReflector;
import com.jalvelio.util.invoke.itql.Itq;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is a base type for agent modules. This allows access to limited API services
 * to main entry point types within their own module context.
 */
@SuppressWarnings("serial")
public abstract class ModuleBase implements Plugin {
  
  /** The configuration of this instance of the module. Populated during construction. */
  protected final PluginMetaInfo info;
  
  /** The API manager instance. */
  protected final Manager apiManager;
  /**
   * Plugin and InterfaceReflector always map to this instance. addInterfaceSupport and
   * removeInterfaceSupport refuse those keys.
   */
  private final Map<Class<?>, Object> supportedInterfaces = new HashMap<Class<?>, Object>() {{
    this.put(Plugin.class, ModuleBase.this);
    this.put(InterfaceReflector.class, ModuleBase.this);
  }};
  
  /**
   * Create a module base with the default manager. Info is populated from the
   * {@link A5Module} annotation on the declared type.
   * @throws IllegalStateException if the A5Module is not present
   */
  protected ModuleBase() {
    this.apiManager = Manager.getInstance();
    
    // A5Module is not Inherited, so the annotation must sit on the concrete runtime class itself.
    // A subclass of an annotated module throws here.
    A5Module moduleAnnotation = this.getClass().getAnnotation(A5Module.class);
    if(moduleAnnotation == null) {
      throw new IllegalStateException(String.format("Descendants of %s needs to declare the %s annotation when calling the no-arg constructor of %s", ModuleBase.class.getSimpleName(), A5Module.class.getSimpleName(), ModuleBase.class.getSimpleName()));
    }

    // The default "" falls back to shortName.
    String fullName = moduleAnnotation.longerName();
    if(fullName == null || fullName.isEmpty()) {
      fullName = moduleAnnotation.shortName();
    }

    // A negative uid gives its two's-complement form, e.g. -1 becomes "ffffffff". The build number
    // is always 0 for annotated modules.
    String hexUid = Integer.toHexString(moduleAnnotation.uid());

    this.info = new PluginMetaInfo(
        moduleAnnotation.shortName(),
        fullName,
        moduleAnnotation.description(),
        hexUid,
        moduleAnnotation.majorVersion(),
        moduleAnnotation.minorVersion(),
        0);
  }
  
  /**
   * This is the non-discovery constructor.
   * Consider not calling this one directly because you'll bypass criteria checks done
   * during discovery.
   */
  public ModuleBase(PluginMetaInfo info, Manager apiManager) {
    // Neither argument is checked for null.
    this.apiManager = apiManager;
    this.info = info;
  }

  public Map<String, String> dependencyMap() {
    // Null is allowed by Plugin and means no requirements.
    return null;
  }

  public int getBuildNumber() {
    return info.getBuildNumber();
  }

  public String getDescription() {
    return info.getDescription();
  }

  public String getHexUID() {
    return info.getUid();
  }

  public int getLoadPriority() {
    return Plugin.LOAD_NORMAL;
  }

  /**
   * Get meta information about this module. The parameters in here
   * are those specified in the class annotation.
   */
  public final PluginMetaInfo getMetaInfo() {
    return info;
  }

  public int getMinorVersion() {
    return info.getMinorVersion();
  }

  public String getName() {
    return info.getShortName();
  }

  /**
   * This always returns null.
   */
  public RestoreOptionsPage getRestoreOptionsPage() {
    return null;
  }

  public int getVersion() {
    return info.getMajorVersion();
  }

  /**
   * This always returns true. This is not a plug-in, but a module so the
   * old plug-in logic will not recognise these.
   */
  public boolean isHidden() {
    return true;
  }
  
  /**
   * Hash code is the UID's hash code.
   * Plug-ins with the same hex-uid should always be considered
   * the same instance (even if two concrete types).
   * @return hash code from this plug-ins UID (hex formatted).
   */
  @Override
  public int hashCode() {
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
    return (thisUID != null && refUID != null) ? thisUID.equals(refUID) : thisUID == refUID;
  }

  /** Use short name as string identifier */
  @Override
  public String toString() {
    return getName();
  }
  
  /**
   * This always returns an empty iterator.
   */
  public Iterator<File> getBackupDumpFolders() {
    // Unlike AbstractPlugin, this returns an empty iterator rather than null.
    return Itq.emptyIterator();
  }
  
  public Iterator<Class<?>> availableInterfaces() {
    return this.supportedInterfaces.keySet().iterator();
  }

  public <T> T queryInterface(Class<T> query) {
    // Unregistered interfaces give null.
    return query.cast(this.supportedInterfaces.get(query));
  }

  /**
   * Returns the previous implementation. A null instance removes the entry. Reserved keys return
   * null unchanged.
   */
  public <T2> Object addInterfaceSupport(Class<T2> intf, T2 instance) {
    if(intf == Plugin.class || intf == InterfaceReflector.class) {
      return null;
    }
    
    Object old = this.supportedInterfaces.remove(intf);
    if(instance != null) {
      this.supportedInterfaces.put(intf, instance);
    }
    return old;
  }

  public Object removeInterfaceSupport(Class<?> intf) {
    if(intf == Plugin.class || intf == InterfaceReflector.class) {
      return null;
    }
    return this.supportedInterfaces.remove(intf);
  }

}
