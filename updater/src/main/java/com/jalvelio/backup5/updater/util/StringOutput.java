/*
 * Collects lines in memory, ending each with the platform line separator; toString returns
 * everything written so far.
 */
package com.jalvelio.backup5.updater.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Appends each output line to a String.
 */
public class StringOutput
  implements Output
{  
  @Override
  public void raw(String text)
  {
    writer.print(text);
    writer.print(LINE_SEPARATOR);
    writer.flush();
  }
  
  @Override
  public String toString()
  {
    return std.toString();
  }
  
  /**
   * Read once when the class loads, for example "\n" on Linux and "\r\n" on Windows.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");
  
  private final StringWriter std = new StringWriter();
  private final PrintWriter writer = new PrintWriter(std);
}
