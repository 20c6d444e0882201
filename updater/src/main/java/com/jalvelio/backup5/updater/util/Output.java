package com.jalvelio.backup5.updater.util;

/**
 * An output to be serially written to.
 */
public interface Output
{
  /**
   * Called once per line of text.
   */
  void raw(String text);
}
