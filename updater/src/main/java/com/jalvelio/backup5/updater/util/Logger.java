package com.jalvelio.backup5.updater.util;

/**
 * Logging contract with four levels, each with and without a Throwable, and close to release
 * whatever the implementation writes to.
 */
public interface Logger
{
  void debug(String msg);
  void debug(String msg, Throwable t);
  
  void info(String msg);
  void info(String msg, Throwable t);

  void warn(String msg);
  void warn(String msg, Throwable t);
  
  void error(String msg);
  void error(String msg, Throwable t);
  
  void close();
}
