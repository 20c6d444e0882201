/*
 * Creates the file logger for an updater run. The log directory defaults to logs under the install
 * directory, and a log.dir entry in the install directory's properties file replaces it. Each call
 * opens a new file named from the current time with a .ulog suffix.
 */
package com.jalvelio.backup5.updater.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoggerFactory
{
  private final static DateFormat LOG_FILE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
  private final File installDir;
  
  public LoggerFactory(File installDir)
  {
    this.installDir = installDir;
  }
  
  public Logger createLogger()
    throws IOException
  {
    File logDir = new File(installDir, "logs");
    /*
     * A console logger might be used to log problems reading the properties
     * file.
     */
    PrintLogger console = new PrintLogger(new PrintWriter(System.out));
    try
    {
      File propertiesFile = new File(installDir, "a5backup.properties");
      // Any failure reading the properties only prints a stack trace, and the default directory is
      // kept.
      Object logDirProp = Util.readProps(propertiesFile, console).get("log.dir");
      if (logDirProp != null)
      {
        logDir = new File(logDirProp.toString());
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    
    if ( !logDir.exists() )
    {
      // A failed mkdirs is only reported on the console; the FileWriter below then throws an
      // IOException for the missing directory.
      if ( !logDir.mkdirs() )
      {
        console.info("Could not create logs directory: " + logDir.getPath());
      }
    }
    
    // The name is the local time as year, month, day, 24-hour hour, minute and second with no
    // separators, so two calls in the same second share one name and the second FileWriter
    // truncates the first file.
    File logFile = new File(logDir, LOG_FILE_FORMAT.format(new Date()) + ".ulog");
    return new PrintLogger(new PrintWriter(new FileWriter(logFile)));
  }
}
