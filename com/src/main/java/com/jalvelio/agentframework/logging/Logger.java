package com.jalvelio.agentframework.logging;

/**
 * A facade for logging components.  This interface is based on Log4J
 * but with changes to reflect specific needs of the client software.
 * <p>
 * While Log4J has logging methods which accept objects, an emphasis here
 * is placed on string based logging messages.
 *
 */
public interface Logger {
    /**
     * Logs a message at the given level.
     *
     * @param level level at which to log the message
     * @param message message to log
     */
    public void log (Level level, String message);
    
    /**
     * Logs a message followed by an exception at the given level.
     * @param level level at which to log the message
     * @param message message to log
     * @param error exception that is associated with this message
     */
    public void log (Level level, String message, Throwable error);

    /**
     * Logs a message at the DEBUG level.
     * @param message message to log
     */
    public void logDebug (String message);

    /**
     * Logs a message at the FINE level.
     * @param message message to log
     */
    public void logFine (String message);

    /**
     * Logs a message at the INFO level.
     * @param message message to log
     */
    public void logInfo (String message);

    /**
     * Logs a message at the WARNING level.
     * @param message message to log
     */
    public void logWarning (String message);

    /**
     * Logs a message at the ERROR level.
     * @param message message to log
     */
    public void logError (String message);

    /**
     * Logs a message followed by an exception at the ERROR level.
     * @param message message to log
     * @param error exception that was encountered
     */
    public void logError (String message, Throwable error);

    /**
     * Logs a message at the FATAL level.
     * @param message message to log
     */
    public void logFatal (String message);

    /**
     * Logs a message followed by an exception at the FATAL level.
     * @param message message to log
     * @param error exception that was encountered
     */
    public void logFatal (String message, Throwable error);

    /**
     * Both Log4JLogger and NullLogger implement the three prlog methods as no-ops;
     * AbstractFileLogger leaves them to subclasses.
     */
    public void prlog(String message);

    public void prlogErr(String message);

    public void prlogWarn(String message);
    
    public void flush();

    
    /**
     * NullLogger ignores this; Log4JLogger maps the level onto its delegate.
     */
    public void setLogLevel(Level logLevel);
    public Level getLogLevel();
    public boolean isDebugEnabled();
    public boolean isFineEnabled();
    public boolean isInfoEnabled();
    public boolean isWarnEnabled();
    public boolean isErrorEnabled();
    public boolean isFatalEnabled();
    /**
     * Applies the level named in user settings; Log4JLogger throws UnsupportedOperationException
     * here.
     */
    public void setUserDefinedLogLevel();
    
    /**
     * Blocking method that will force a delay until all the buffered
     * messages have been written.  Should be used with care.
     * @param delayInMilliseconds amount of time to wait
     */
    public void waitUntilBufferEmpty(int delayInMilliseconds);

    /**
     * In AbstractFileLogger and Log4JLogger, the count includes logWarning calls whose message was
     * filtered out; NullLogger always returns 0.
     */
    public int getWarningCount();
    
    /**
     * Fatal messages are not counted; filtered logError calls are counted.
     */
    public int getErrorCount();
}
