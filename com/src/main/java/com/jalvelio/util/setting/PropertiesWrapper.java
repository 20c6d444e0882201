/*
 * Reads and writes typed values in a map the caller supplies, storing booleans and numbers as
 * their string forms. The typed getters cast the stored value to String, so the values they read
 * must be Strings or null; any other type makes the cast throw ClassCastException.
 */
package com.jalvelio.util.setting;

import java.util.Map;

/**
 * A utility class for accessing properties in a type-safe way.
 */
public class PropertiesWrapper {

  /**
   * Held by reference, not copied, so changes made here are seen by every holder of the same map.
   */
  protected Map<Object,Object> properties;

  public PropertiesWrapper(Map<Object,Object> props) {
    properties = props;
  }

  public final String getString(String key) {
    return (String)properties.get(key);
  }

  /**
   * If <code>value</code> is <code>null</code>, the existing property will
   * be removed.
   */
  public final void setString(String key, String value) {
    if (value == null)
      properties.remove(key);
    else
      properties.put(key, value);
  }

  public final String getString(String key, String defaultValue) {
    // A key mapped to null and an absent key both give the default.
    if (properties.get(key) == null)
      return defaultValue;
    else
      return (String)properties.get(key);
  }

  public final boolean getBoolean(String key, boolean defaultValue) {
    String val = (String)properties.get(key);
    if (val == null) {
      return defaultValue;
    } else {
      // Matching ignores case: "ON" gives true, "False" gives false, and "yes" or "1" gives the
      // default.
      if (val.equalsIgnoreCase("off")) {
        return false;
      } else if (val.equalsIgnoreCase("false")) {
        return false;
      } else if (val.equalsIgnoreCase("on")) {
        return true;
      } else if (val.equalsIgnoreCase("true")) {
        return true;
      } else {
        return defaultValue;
      }
    }
  }

  public final void setBoolean(String key, boolean value) {
    if (value) {
      properties.put(key, "true");
    } else {
      properties.put(key, "false");
    }
  }

  public final int getInt(String key, int defaultValue) {
    String intStr = (String)properties.get(key);
    if (intStr == null) {
      return defaultValue;
    } else {
      int parsed = defaultValue;
      try {
        // A value that does not parse, such as "12x" or " 5" with a leading space, leaves the
        // default; "-7" gives -7.
        parsed = Integer.parseInt(intStr);
      } catch (NumberFormatException ex) {
        // keep the default value
      }
      return parsed;
    }
  }

  public void setInt(String key, int value) {
    properties.put(key, Integer.toString(value));
  }

  public void setLong(String key, long value) {
    properties.put(key, Long.toString(value));
  }

  public long getLong(String key, long defaultValue) {
    String value = (String)properties.get(key);
    if (value == null) {
      return defaultValue;
    } else {
      long parsed = defaultValue;
      try {
        // Out-of-range text such as "9223372036854775808" also fails to parse and falls back to
        // the default.
        parsed = Long.parseLong(value);
      } catch (NumberFormatException ex) {
        // keep the default value
      }
      return parsed;
    }
  }

  /**
   * Returns the value of the given key as an object instead of a string.
   */
  public Object getObject(String key) {
    return properties.get(key);
  }

  /**
   * A non-String value stored here makes the typed getters throw when they read this key.
   */
  public void setObject(String key, Object obj) {
    properties.put(key, obj);
  }

  public String remove(String key) {
    // Returns the removed value, or null when the key was absent; the cast throws if the value is
    // not a String.
    return (String)properties.remove(key);
  }
}
