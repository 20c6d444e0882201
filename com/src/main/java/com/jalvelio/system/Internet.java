/*
 * Reads internet settings through native queries, each guarded by JRas.isAvailable() so that
 * callers get null instead of a native call when it reports false. getHttpProxy builds on
 * getProxyServers: a server string holding '=' after its first character is handed to
 * PropertiesUtils.delimitedToProperties with a space delimiter, and the value under the "http" key
 * is returned; any other string is returned whole as the proxy.
 */
package com.jalvelio.system;

import com.jalvelio.util.os.JRas;
import com.jalvelio.util.text.PropertiesUtils;

import java.util.Properties;

/**
 * Basic information about and for internet.
 */
public class Internet {
  public static final int USER_NAME = 0;
  public static final int PASSWORD = 1;

  private static native String queryProxyServers();

  private static native String queryProxyBypass();

  private static native String queryStringValue(int field);

  public static String getStringValue(int value) {
    if (!JRas.isAvailable()) {
      return null;
    }
    // Any value other than USER_NAME or PASSWORD falls through to null.
    switch (value) {
      case USER_NAME:
        return queryStringValue(43);

      case PASSWORD:
        return queryStringValue(44);
    }
    return null;
  }

  public static String getProxyServers() {
    if (!JRas.isAvailable()) {
      return null;
    }
    return queryProxyServers();
  }

  /**
   * Get the proxy server IP address and port.
   */
  public static String getHttpProxy() {
    String servers = getProxyServers();
    if (servers == null) {
      return null;
    } else if (servers.indexOf('=') > 0) {
      Properties proxyProps = new Properties();
      proxyProps.putAll(PropertiesUtils.delimitedToProperties(servers, " "));
      // Null when the list has no "http" key.
      return proxyProps.getProperty("http");
    } else {
      return servers;
    }
  }

  public static String getProxyBypass() {
    if (!JRas.isAvailable()) {
      return null;
    }
    return queryProxyBypass();
  }
}
