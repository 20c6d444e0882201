/*
 * Reads a stream line by line until end of stream and passes each line, without its terminator, to
 * an Output. Read and close errors are logged under the given type label rather than thrown, so
 * run does not end with an IOException.
 */
package com.jalvelio.backup5.updater.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Copies content from a given stream to an output.
 */
public class OutputGobbler
  implements Runnable
{

  public OutputGobbler(
      InputStream is,
      String type, 
      Output output,
      Logger logger)
  {
    // output and logger must be non-null; a null stream is accepted here and only fails once run
    // wraps it in a reader.
    if ( output == null )
      throw new IllegalArgumentException("output null");
    if ( logger == null )
      throw new IllegalArgumentException("logger null");
    
    this.is = is;
    this.type = type;
    this.output = output;
    this.logger = logger;
  }
  
  
  @Override
  public void run()
  {
    try
    {
      BufferedReader br = null;
      try
      {
        br = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line=br.readLine()) != null)
        {
          output.raw(line);
        }     
      }
      finally
      {   
        if (br != null)
        {
          try
          {
            // Closing the reader also closes the wrapped input stream.
            br.close();
          }
          catch (IOException ex)
          {
            logger.error("Could not close " + type + "output", ex);
          }
        }
      }
    }
    catch (IOException e)
    {
      logger.error("Could not gobble " + type + "output", e);
    }
  }
  
  private final InputStream is;
  private final String type;
  private final Output output;
  private final Logger logger;
}
