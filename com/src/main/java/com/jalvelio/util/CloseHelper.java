/*
 * Collects Closeable resources and closes them in reverse order of registration, logging failures
 * instead of throwing. An InterruptedIOException restores the thread's interrupt flag, and closing
 * goes on with the rest.
 */
package com.jalvelio.util;

import java.io.Closeable;
import java.io.InterruptedIOException;
import java.util.Stack;

import org.apache.log4j.Logger;

public class CloseHelper {
  private final Logger logger = Logger.getLogger(CloseHelper.class);
  private final Stack<Closeable> toClose = new Stack<Closeable>();

  /**
   * Returns its argument so a resource can be created and registered in one expression; null is
   * returned but not recorded.
   */
  public <T extends Closeable> T add(T closeable) {
    if (closeable != null) {
      this.toClose.add(closeable);
    }
    return closeable;
  }

  public void closeAllSilently() {
    while (!this.toClose.isEmpty()) {
      Closeable c = this.toClose.pop();
      try {
        c.close();
      } catch (InterruptedIOException e) {
        Thread.currentThread().interrupt();
      } catch (Exception e) {
        this.logger.error("Unable to close.", e);
      }
    }
    this.toClose.clear();
  }
}
