/*
 * Filters each message by comparing its level's number with the configured threshold and hands the
 * ones that pass to a UserLog strategy, which does the real writing. A null userLog silently drops
 * all output but still lets the counters run. The one-argument error and fatal calls pass a null
 * throwable to their two-argument forms. Subclasses supply the prlog methods.
 */
package com.jalvelio.agentframework.logging;

/**
 * Abstract logger that implements most of the Logger interface, with the
 * exception of the prlog methods.
 */
public abstract class AbstractFileLogger implements Logger {

    /**
     * Default threshold FINE (200): DEBUG (100) messages are dropped while FINE and higher pass,
     * because a level is enabled when logLevel is less than or equal to it.
     */
    protected Level logLevel = Level.FINE;

    /**
     * Reference to the strategy for performing the actual I/O.
     */
    protected UserLog userLog;
    
    /**
     * Counts every logError call, including ones suppressed because ERROR is disabled; logFatal
     * does not add to it, and neither counter is ever reset.
     */
    private int errorCount;
    private int warningCount;

    /**
     * Constructor that accepts a strategy object.
     * @param userLog reference to the low level facility for doing file I/O.
     */
    public AbstractFileLogger (UserLog userLog) {
        this.userLog = userLog;
    }
    
    public void log (Level level, String message) {
        // Example: with logLevel INFO (300), a WARN (400) message is written and a FINE (200) one
        // is skipped.
        if (logLevel.getLogLevel() <= level.getLogLevel()) {
            if (userLog != null) userLog.logMessage(message);
        }
    }
 
    public void log (Level level, String message, Throwable throwable) {
        if (logLevel.getLogLevel() <= level.getLogLevel()) {
            if (userLog != null) userLog.logError(message, throwable);
        }
    }
    
    public void logDebug (String message) {
        if (isDebugEnabled()) {
            if (userLog != null) userLog.logMessage(message);
        }
    }
    
    public void logFine (String message) {
        if (isFineEnabled()) {
            if (userLog != null) userLog.logMessage(message);
        }
    }
    
    public void logInfo (String message) {
        if (isInfoEnabled()) {
            if (userLog != null) userLog.logMessage(message);
        }
    }
    
    public void logWarning (String message) {
        if (isWarnEnabled()) {
            if (userLog != null) userLog.logWarning(message);
        }
        // Incremented outside the enabled check, so warnings filtered out by the level are still
        // counted.
        ++warningCount;
    }
    
    public void logError (String message) {
        logError(message, null);
    }
    
    public void logError (String message, Throwable throwable) {
        if (isErrorEnabled()) {
            if (userLog != null) userLog.logError(message, throwable);
        }
        ++errorCount;
    }
    
    public void logFatal (String message) {
        logFatal(message, null);
    }
    
    public void logFatal (String message, Throwable throwable) {
        if (isFatalEnabled()) {
            // Fatal messages reuse the strategy's logError output.
            if (userLog != null) userLog.logError(message, throwable);
        }
    }
    
    public void flush () {
        if (userLog != null) userLog.flush();
    }
    
    public boolean isDebugEnabled () {
        return (logLevel.getLogLevel() <= (Level.DEBUG.getLogLevel()));
    }
    
    public boolean isFineEnabled () {
        return (logLevel.getLogLevel() <= (Level.FINE.getLogLevel()));
    }
    
    public boolean isInfoEnabled () {
        return (logLevel.getLogLevel() <= (Level.INFO.getLogLevel()));
    }
    
    public boolean isWarnEnabled () {
        return (logLevel.getLogLevel() <= (Level.WARN.getLogLevel()));
    }
    
    public boolean isErrorEnabled () {
        return (logLevel.getLogLevel() <= (Level.ERROR.getLogLevel()));
    }
    
    public boolean isFatalEnabled () {
        return (logLevel.getLogLevel() <= (Level.FATAL.getLogLevel()));
    }

    public void setLogLevel (Level newLevel) {
        logLevel = newLevel;
    }
    
    public Level getLogLevel () {
        return logLevel;
    }
    
    /**
     * Reads the user's log level name from settings; a missing or unknown name leaves the current
     * level unchanged.
     */
    public void setUserDefinedLogLevel () {
        Level.setUserDefinedLogLevel(this);
    }
    
    /**
     * Returns at once whatever the timeout, since nothing here waits on a buffer.
     */
    public void waitUntilBufferEmpty(int timeoutMS) {
    }

    public int getErrorCount() {
        return errorCount;
    }
    
    public int getWarningCount() {
        return warningCount;
    }
}
