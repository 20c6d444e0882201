package com.jalvelio.agentframework.logging;

import org.apache.log4j.Priority;

/**
 * An implementation of <code>Logger</code> that is backed by a Log4J logger.
 *
 */
public class Log4JLogger implements Logger {
    /** Pairs a logger level with the matching Log4J level value. */ 
    private static class LevelPair {
        private final Level logger;
        private final int log4j;
        
        public LevelPair(Level l, int l4j2) {
            logger = l;
            log4j = l4j2;
        }
    }
    
    /**
     * FINE has no Log4J counterpart and shares INFO_INT; listing it after INFO makes INFO_INT map
     * back to INFO. Levels not listed, such as ALWAYS, are not mapped.
     */
    private static LevelPair[] levelMapping  = {
        new LevelPair(Level.ERROR, Priority.ERROR_INT),
        new LevelPair(Level.FATAL, Priority.FATAL_INT),
        new LevelPair(Level.WARN, Priority.WARN_INT),
        new LevelPair(Level.DEBUG, Priority.DEBUG_INT),
        new LevelPair(Level.INFO, Priority.INFO_INT),
        new LevelPair(Level.ALL, Priority.ALL_INT),
        new LevelPair(Level.OFF, Priority.OFF_INT),
        new LevelPair(Level.FINE, Priority.INFO_INT),
    };
    private final org.apache.log4j.Logger delegate;
    
    private int errorCount;
    private int warningCount;
    /**
     * Constructor accepting a reference to the Log4J implementation that
     * is to be used by the Log4JLogger.
     * @param logger Log4J logger for delegation
     */
    public Log4JLogger(org.apache.log4j.Logger logger) {
        delegate = logger;
    }
    
    /** {@inheritDoc} */
    public void flush() {
        
    }
    
    /**
     * Fetch a reference to the delegated Log4J instance.  This
     * is useful for components that require an actual Log4J
     * logger.
     * @return Log4J reference
     */
    public org.apache.log4j.Logger getDelegate() {
        return delegate;
    }

    /** {@inheritDoc} */
    public Level getLogLevel() {
        // a logger without its own level inherits the one of its ancestors
        return l4j2lg(delegate.getEffectiveLevel().toInt());
    }

    /** {@inheritDoc} */
    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    /** {@inheritDoc} */
    public boolean isErrorEnabled() {
        return delegate.isEnabledFor(Priority.ERROR);
    }

    /** {@inheritDoc} */
    public boolean isFatalEnabled() {
        return delegate.isEnabledFor(Priority.FATAL);
    }
    
    /** {@inheritDoc} */
    public boolean isFineEnabled() {
        return delegate.isEnabledFor(Priority.DEBUG);
    }
    
    /** {@inheritDoc} */
    public boolean isInfoEnabled() {
        return delegate.isEnabledFor(Priority.INFO);
    }
    
    /** {@inheritDoc} */
    public boolean isWarnEnabled() {
        return delegate.isEnabledFor(Priority.WARN);
    }

    /** {@inheritDoc} */
    public void log(Level level, String m) {
        // An unmapped level is logged at Log4J ERROR.
        delegate.log(Priority.toPriority(lg2l4j(level)), m);
    }
    
    /** {@inheritDoc} */
    public void log(Level level, String m, Throwable t) {
        delegate.log(Priority.toPriority(lg2l4j(level)), m, t);
    }

    /** {@inheritDoc} */
    public void logDebug(String m) {
        delegate.debug(m);
    }
    
    /** {@inheritDoc} */
    public void logError(String m) {
        delegate.error(m);
        // Counted whether or not Log4J actually emits the message.
        ++errorCount;
    }
    
    /** {@inheritDoc} */
    public void logError(String m, Throwable t) {
        delegate.error(m, t);
        ++errorCount;
    }
    
    /** {@inheritDoc} */
    public void logFatal(String m) {
        // Fatal messages are not added to the error count.
        delegate.fatal(m);
    }
    
    /** {@inheritDoc} */
    public void logFatal(String m, Throwable t) {
        delegate.fatal(m, t);
    }

    /** {@inheritDoc} */
    public void logFine(String m) {
        // FINE is written at Log4J INFO.
        delegate.info(m);
    }
    
    /** {@inheritDoc} */
    public void logInfo(String m) {
        delegate.info(m);
    }
    
    /** {@inheritDoc} */
    public void logWarning(String m) {
        delegate.warn(m);
        // Counted whether or not Log4J actually emits the message.
        ++warningCount;
    }

    /** {@inheritDoc}
     */
    public void prlog(String m) {
    }
    
    /** {@inheritDoc}
     */
    public void prlogErr(String m) {
    }
    
    /** {@inheritDoc}
     */
    public void prlogWarn(String m) {
    }
    
    /** {@inheritDoc} */
    public void setLogLevel(Level logLevel) {
        // An unmapped level sets the delegate to ERROR.
        delegate.setLevel(org.apache.log4j.Level.toLevel(lg2l4j(logLevel)));
    }
 
    public void setUserDefinedLogLevel () {
        // Callers must not invoke this on a Log4J-backed logger.
        throw new UnsupportedOperationException("Not Implemented");
    }
    
    private Level l4j2lg(int level) {
        for (LevelPair p : levelMapping) {
            // First match wins; a Log4J level not in the table, such as TRACE, reads back as
            // ERROR.
            if (level == p.log4j) return p.logger;
        }
        return Level.ERROR;
    }
    
    private int lg2l4j(Level level) {
        for (LevelPair p : levelMapping) {
            // Compares by identity, so only the registered Level instances match.
            if (level == p.logger) return p.log4j;
        }
        return Priority.ERROR_INT;
    }
    
    public void waitUntilBufferEmpty(int timeoutMS) {
        //no-op
    }

    public int getErrorCount() {
        return errorCount;
    }
    
    public int getWarningCount() {
        return warningCount;
    }
}
