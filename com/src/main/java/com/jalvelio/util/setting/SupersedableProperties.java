package com.jalvelio.util.setting;

import com.jalvelio.util.type.Cast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Map whose reads prefer a non-null overruling value, unless the key is ignored or overruling is
 * disabled.
 */
public class SupersedableProperties extends HashMap<String,Object> {

  private static final Logger LOGGER = LoggerFactory.getLogger(SupersedableProperties.class);
  private static final long serialVersionUID = 8194349191937887960L;
  private boolean enabled;
  private Map<String, Object> overrulingProperties;
  private final Set<String> ignoredOverrulingProperties;

  public SupersedableProperties(Map<String, Object> overrulingProperties,
      Set<String> ignoredOverrulingProperties) {
    this.overrulingProperties = overrulingProperties;
    // With no ignored set given, no key is exempt from overruling.
    this.ignoredOverrulingProperties = ignoredOverrulingProperties!=null?ignoredOverrulingProperties:new HashSet<String>(1);
    // Overruling can be enabled only while an overruling map exists, and setEnabled keeps this
    // rule.
    enabled = overrulingProperties!=null;
  }

  @Override
  public synchronized Object get(Object key) {
    // ignored keys are never overruled
    if(ignoredOverrulingProperties.contains(key))
      return super.get(key);
    // an overruling value wins while enabled
    Object val = enabled?(key instanceof String?overrulingProperties.get(key):null):null;
    // A null overruling value falls back to this map's own value. Non-String keys are never
    // overruled.
    return val!=null?val:super.get(key);
  }

  @Override
  public synchronized boolean containsKey(Object key) {
    if(ignoredOverrulingProperties.contains(key))
      return super.containsKey(key);
    // An overruling key counts as present whenever an overruling map is set, even while disabled.
    return overrulingProperties!=null&&overrulingProperties.containsKey(key)?true:super.containsKey(key);
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * The key is considered to be overrided if it is not ignored, overruling is enabled and
   * an overruling value is set for it.
   */
  public boolean isOverrided(String key) {
    if(ignoredOverrulingProperties.contains(key))
      return false;
    if(enabled)
      return overrulingProperties.get(key)!=null;
    return false;
  }

  public boolean isSupercedable() {
    return enabled;
  }

  @Override
  public synchronized Object put(String key, Object value) {
    // Writes to an overridden key are not stored. The caller gets the overruling value back.
    if(isOverrided(key))
      return get(key);
    return super.put(key, value);
  }

  public synchronized void setEnabled(boolean enabled) {
    this.enabled = enabled && overrulingProperties!=null;
  }

  /**
   * Replaces the overruling properties; the enabled state is left unchanged.
   */
  public void setOverrulingProperties(Map<String,Object> overrulingProperties) {
    this.overrulingProperties = overrulingProperties;
  }

  /**
   * Returns a copy of the overruling properties without the ignored ones.
   */
  public Map<String,Object> getOverrulingProperties() {
    Map<String, Object> result = new HashMap<String, Object>(overrulingProperties.size());
    for (Map.Entry<String, Object> e : overrulingProperties.entrySet()) {
      if (e.getKey() != null && (!ignoredOverrulingProperties.contains(e.getKey()))) {
        result.put(e.getKey().toString(), e.getValue());
      }
    }
    return result;
  }

  // Stores the underlying values, not the overruling ones; superseding is
  // disabled while the values are copied.
  public synchronized void store(PropertyStore store) {
    // The old state is saved here so it can be restored once the copy is stored.
    boolean e = enabled;
    // disable supercede to store everything in this map
    enabled = false;
    // copy the underlying values
    final Map<String, Object> copy = new LinkedHashMap<String, Object>();
    // keySet holds only this map's own keys, so keys that exist only in the overruling map are not
    // saved.
    for (String key : keySet()) {
      copy.put(key, super.get(key));
    }
    store(copy, store);
    enabled = e;
  }

  public static void store(Map<String, Object> properties, PropertyStore store) {
    Properties tmp = new Properties();
    for (Map.Entry<?, ?> e : properties.entrySet()) {
      if (e.getKey() != null) {
        // Null keys are skipped, and values are turned into strings so they fit the Properties.
        tmp.put(e.getKey().toString(), Cast.format(e.getValue()));
      }
    }
    try {
      // Save failures are only logged and never reach the caller.
      store.setProperties(tmp);
    } catch (Exception ex) {
      LOGGER.warn("Could not save properties", ex);
    }
  }

  public static void load(Map<String, Object> properties, PropertyStore propertyStore) {
    try {
      Map m = propertyStore.getProperties();
      // Loaded entries are merged in. Keys missing from the file keep their current values.
      properties.putAll(m);
    } catch (Exception ex) {
      LOGGER.warn("Could not load properties", ex);
    }
  }
}
