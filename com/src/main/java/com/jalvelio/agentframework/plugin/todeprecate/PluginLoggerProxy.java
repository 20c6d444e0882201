/*
 * Wraps another Logger for one plugin, putting a plugin prefix before most outgoing messages and
 * keeping running counts of errors and warnings that getErrorCount and getWarningCount report.
 * Level checks, flushing, log-level changes and buffer waits go straight to the wrapped logger.
 * The prefix is built once at construction, and both counters start at zero and only grow for the
 * life of the proxy.
 */
package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.logging.Level;
import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.plugin.PluginUtil;
import com.jalvelio.util.exceptions.ArgumentNullException;

/**
 *
 * Proxy in front of {@link Logger} that logs the statistics of errors and warnings.
 * This is useful for callback-based interfaces of plugins.
 * 
 */
public class PluginLoggerProxy implements Logger
{
  private final Plugin plugin;
  private final Logger delegateLogger;
  /**
   * Result of PluginUtil.addPluginMsgPrefix on an empty message, joined to the front of each
   * prefixed message by plain string concatenation.
   */
  private String prefix;
  /**
   * Raised only by the two logError overloads; logFatal and log(Level, ...) leave it unchanged
   * whatever level they log at.
   */
  private int errorCount;
  /**
   * Raised only by logWarning; prlogWarn leaves it unchanged.
   */
  private int warningCount;
  
  public PluginLoggerProxy(Logger logger, Plugin plugin)
  {
    if (logger == null)
    {
      throw new ArgumentNullException("logger");
    }
    if (plugin == null)
    {
      throw new ArgumentNullException("plugin");
    }
    this.delegateLogger = logger;
    this.plugin = plugin;
    // Computed once here, so later changes to the plugin do not alter the prefix already stored.
    this.prefix = PluginUtil.addPluginMsgPrefix(this.plugin, "");
  }
  
  @Override
  public void flush()
  {
    delegateLogger.flush();
  }
  
  @Override
  public Level getLogLevel()
  {
    return delegateLogger.getLogLevel();
  }
  
  @Override
  public boolean isDebugEnabled()
  {
    return delegateLogger.isDebugEnabled();
  }
  
  @Override
  public boolean isErrorEnabled()
  {
    return delegateLogger.isErrorEnabled();
  }
  
  @Override
  public boolean isFatalEnabled()
  {
    return delegateLogger.isFatalEnabled();
  }
  
  @Override
  public boolean isFineEnabled()
  {
    return delegateLogger.isFineEnabled();
  }
  
  @Override
  public boolean isInfoEnabled()
  {
    return delegateLogger.isInfoEnabled();
  }
  
  @Override
  public boolean isWarnEnabled()
  {
    return delegateLogger.isWarnEnabled();
  }
  
  @Override
  public void log(Level logLevel, String str)
  {
    delegateLogger.log(logLevel, str);
  }
  
  @Override
  public void log(Level logLevel, String str, Throwable t)
  {
    delegateLogger.log(logLevel, prefix+str, t);
  }
  
  @Override
  public void logDebug(String str)
  {
    delegateLogger.logDebug(prefix+str);
  }
  
  @Override
  public void logError(String str)
  {
    delegateLogger.logError(prefix+str);
    // Counted after the delegate call, so if the wrapped logger throws, this error is not counted.
    errorCount++;
  }
  
  @Override
  public void logError(String str, Throwable t)
  {
    delegateLogger.logError(prefix+str, t);
    errorCount++;
  }
  
  @Override
  public void logFatal(String str)
  {
    delegateLogger.logFatal(prefix+str);
  }
  
  @Override
  public void logFatal(String str, Throwable t)
  {
    delegateLogger.logFatal(prefix+str, t);
  }
  
  @Override
  public void logFine(String str)
  {
    delegateLogger.logFine(prefix+str);
  }
  
  @Override
  public void logInfo(String str)
  {
    delegateLogger.logInfo(prefix+str);
  }
  
  @Override
  public void logWarning(String str)
  {
    delegateLogger.logWarning(prefix+str);
    warningCount++;
  }
  
  @Override
  public void prlog(String str)
  {
    delegateLogger.prlog(prefix+str);
  }
  
  @Override
  public void prlogErr(String str)
  {
    delegateLogger.prlogErr(prefix+str);
  }
  
  @Override
  public void prlogWarn(String str)
  {
    delegateLogger.prlogWarn(prefix+str);
  }
  
  @Override
  public void setLogLevel(Level logLevel)
  {
    delegateLogger.setLogLevel(logLevel);
  }
  
  @Override
  public void setUserDefinedLogLevel()
  {
    // Passes this proxy rather than the wrapped logger, so any Logger method that call invokes on
    // it goes through the proxy's overrides.
    Level.setUserDefinedLogLevel(this);
  }
  
  @Override
  public void waitUntilBufferEmpty(int timeoutMS)
  {
    delegateLogger.waitUntilBufferEmpty(timeoutMS);
  }
  
  @Override
  public int getErrorCount()
  {
    return errorCount;
  }
  
  @Override
  public int getWarningCount()
  {
    return warningCount;
  }
}
