package com.jalvelio.vss;

/**
 * VssException indicates a fatal error arose in the VSS library.
 */
public class VssException extends Exception {

  /**
   * Constructs a <code>VssException</code> with no detail message.
   */
  public VssException() {
    // Checked exception, so callers of the native methods must catch it or declare it.
    super();
  }

  /**
   * Constructs a <code>VssException</code> with message <code>msg</code>
   * 
   * @param msg Explaining why this exception is thrown
   */
  public VssException(final String msg) {
    super(msg);
  }
}
