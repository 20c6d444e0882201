/*
 * Defines a host and port pair read through two getters.
 */
package com.jalvelio.util.net;

public interface SocketAddress {
  public String getHost();

  public int getPort();
}
