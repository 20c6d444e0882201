package com.jalvelio.backup5.updater.util;

/**
 * An output that delegates to a Logger.
 */
public class LoggerOutput
  implements Output
{
  public LoggerOutput(Logger logger)
  {
  	this.logger = logger;
  }
  
  @Override
  public void raw(String text)
  {
  	// Every line is logged at info level.
  	logger.info(text);
  }
  
  private final Logger logger;
}
