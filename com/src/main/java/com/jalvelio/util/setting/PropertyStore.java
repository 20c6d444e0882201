package com.jalvelio.util.setting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.Properties;

public abstract class PropertyStore {

  private static final Object STORE_MUTEX = new Object();
  private static PropertyStore USER_PROPERTY_STORE = null;
  private static PropertyStore PROFILED_USER_PROPERTY_STORE = null;
  private static PropertyStore DEFAULTS_PROPERTY_STORE = null;
  private static PropertyStore SERVICE_PROPERTY_STORE = null;
  private static PropertyStore LOCKDOWN_PROPERTY_STORE = null;
  private static PropertyStore DENIED_PROPERTY_STORE = null;
  private static PropertyStore PROFILED_LOCKDOWN_PROPERTY_STORE = null;
  private static PropertyStore FILTERS_PROPERTY_STORE = null;
  private static PropertyStore DEFAULT_FILTERS_PROPERTY_STORE = null;
  private static PropertyStore SERVICE_PACK_PROPERTY_STORE = null;
  private static PropertyStore SIGNING_PROPERTY_STORE = null;
  private static PropertyStore LOG_PROPERTY_STORE = null;

  private final Properties defaults;

  public PropertyStore(Properties defaults) {
    this.defaults = defaults;
  }

  public Properties getDefaultProperties() {
    Properties properties = new Properties();
    properties.putAll(defaults);
    return properties;
  }

  public abstract Properties getProperties()
      throws InterruptedIOException, PropertyStoreLoadException,
             PropertyStoreAccessException;

  public Properties getPropertiesOrDefaults() {
    try {
      return getProperties();
    } catch (InterruptedIOException ex) {
      Thread.currentThread().interrupt();
      return getDefaultProperties();
    } catch (PropertyStoreLoadException | PropertyStoreAccessException ex) {
      return getDefaultProperties();
    }
  }

  public Map<String, Object> getPropertiesAsMap()
      throws InterruptedIOException, PropertyStoreLoadException,
             PropertyStoreAccessException, FileNotFoundException {
    return (Map) getProperties();
  }

  public Map<String, Object> getPropertiesOrDefaultsAsMap() {
    return (Map) getPropertiesOrDefaults();
  }

  public abstract void setProperties(Properties properties)
      throws InterruptedIOException, PropertyStoreSaveException;

  public static PropertyStore getUserPropertyStore() {

    synchronized (STORE_MUTEX) {
      if (USER_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "a5backup.properties");
        USER_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[usersettings]");
      }
      return USER_PROPERTY_STORE;
    }
  }

  public static PropertyStore getProfiledUserPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (PROFILED_USER_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "p_a5backup.properties");
        PROFILED_USER_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[profiledsettings]");
      }
      return PROFILED_USER_PROPERTY_STORE;
    }
  }

  public static PropertyStore getDefaultsPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (DEFAULTS_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "defaults.properties");
        DEFAULTS_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[defaultsettings]");
      }
      return DEFAULTS_PROPERTY_STORE;
    }
  }

  public static PropertyStore getServicePropertyStore() {
    synchronized (STORE_MUTEX) {
      if (SERVICE_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "service.properties");
        SERVICE_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[servicesettings]");
      }
      return SERVICE_PROPERTY_STORE;
    }
  }

  public static PropertyStore getLockDownPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (LOCKDOWN_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "system2.properties");
        LOCKDOWN_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[system2settings] These settings were auto-generated - DO NOT EDIT!");
      }
      return LOCKDOWN_PROPERTY_STORE;
    }
  }

  public static PropertyStore getDeniedPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (DENIED_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "system.properties");
        DENIED_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[systemsettings]");
      }
      return DENIED_PROPERTY_STORE;
    }
  }

  public static PropertyStore getProfiledLockDownPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (PROFILED_LOCKDOWN_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "p_system2.properties");
        PROFILED_LOCKDOWN_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[profiledsystem2settings] These settings were auto-generated - DO NOT EDIT!");
      }
      return PROFILED_LOCKDOWN_PROPERTY_STORE;
    }
  }

  public static PropertyStore getFiltersPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (FILTERS_PROPERTY_STORE == null) {
        Properties defaults = new Properties();
        defaults.setProperty("Documents", "*.doc;*.txt");
        defaults.setProperty("MS Office documents", "*.xls;*.doc;*.ppt");
        defaults.setProperty("Graphics", "*.jpg;*.gif;*.bmp;*.tiff");
        defaults.setProperty("Web pages", "*.htm;*.html;*.jsp");
        defaults.setProperty("Source code", "*.cpp;*.c;*.h;*.pas;*.java;*.a51");
        File file = new File(System.getProperty("user.dir"), "filters.properties");
        FILTERS_PROPERTY_STORE = new PlainPropertyStore(file, defaults, "[filtersettings]");
      }
      return FILTERS_PROPERTY_STORE;
    }
  }

  public static PropertyStore getDefaultFiltersPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (DEFAULT_FILTERS_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "filters.txt");
        DEFAULT_FILTERS_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[defaultfiltersettings]");
      }
      return DEFAULT_FILTERS_PROPERTY_STORE;
    }
  }

  public static PropertyStore getServicePackPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (SERVICE_PACK_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "sp.properties");
        SERVICE_PACK_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[servicepacksettings]");
      }
      return SERVICE_PACK_PROPERTY_STORE;
    }
  }

  public static PropertyStore getSigningPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (SIGNING_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "signing.properties");
        SIGNING_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[signingsettings]");
      }
      return SIGNING_PROPERTY_STORE;
    }
  }

  public static PropertyStore getLogPropertyStore() {
    synchronized (STORE_MUTEX) {
      if (LOG_PROPERTY_STORE == null) {
        File file = new File(System.getProperty("user.dir"), "log.properties");
        LOG_PROPERTY_STORE = new PlainPropertyStore(file, new Properties(), "[logsettings]");
      }
      return LOG_PROPERTY_STORE;
    }
  }

  public static PropertyStore getConnectionPropertyStore(String password) {
    synchronized (STORE_MUTEX) {
      Properties defaults = new Properties();
      defaults.setProperty("suser", System.getProperty("user.name"));
      defaults.setProperty("dial", "false");
      File file = new File(System.getProperty("user.dir"), "connection.properties");
      return new EncryptedPropertyStore(file, password, defaults, "[connectionsettings]");
    }
  }
}
