/*
 * Routes every level method to one private log method, which writes a fixed label and then the
 * message. The writer passed in is owned by this logger from then on, and close closes it.
 */
package com.jalvelio.backup5.updater.util;

import java.io.PrintWriter;

/**
 * Writes one line per call, the level followed by the message, and the stack trace of a given
 * Throwable. Every call flushes, because callers wrapping System.out never close it. Calls are
 * synchronized, since the output gobbler threads log through the same logger.
 */
public class PrintLogger
  implements Logger
{
  private final PrintWriter writer;

  public PrintLogger(PrintWriter writer)
  {
    this.writer = writer;
  }

  /**
   * It shares its monitor with close, so a message line and its stack trace are never split by
   * another thread's output.
   */
  private synchronized void log(String level, String msg, Throwable t)
  {
    writer.println(level + " " + msg);
    if (t != null)
    {
      t.printStackTrace(writer);
    }
    writer.flush();
  }

  @Override
  public void debug(String msg)
  {
    log("DEBUG", msg, null);
  }

  @Override
  public void debug(String msg, Throwable t)
  {
    log("DEBUG", msg, t);
  }

  @Override
  public void info(String msg)
  {
    // The trailing space pads INFO to the width of DEBUG and ERROR, which keeps the messages
    // aligned.
    log("INFO ", msg, null);
  }

  @Override
  public void info(String msg, Throwable t)
  {
    log("INFO ", msg, t);
  }

  @Override
  public void warn(String msg)
  {
    log("WARN ", msg, null);
  }

  @Override
  public void warn(String msg, Throwable t)
  {
    log("WARN ", msg, t);
  }

  @Override
  public void error(String msg)
  {
    log("ERROR", msg, null);
  }

  @Override
  public void error(String msg, Throwable t)
  {
    log("ERROR", msg, t);
  }

  @Override
  public synchronized void close()
  {
    writer.close();
  }
}
