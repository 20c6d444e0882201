package com.jalvelio.agentframework.logging;

/**
 * Null logger implementation.  All the implementations are effectively NO-OPs.
 * 
 */
public class NullLogger implements Logger {
    
    /** {@inheritDoc} */
    public void log (Level level, String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void log (Level level, String message, Throwable error) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void logDebug (String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void logFine (String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void logInfo (String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void logWarning (String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void logError (String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void logError (String message, Throwable error) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void logFatal (String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void logFatal (String message, Throwable error) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void prlog(String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void prlogErr(String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void prlogWarn(String message) {
        // NO-OP
    }
    
    /** {@inheritDoc} */
    public void flush() {
        //no-op
    }
    
    
    /** Level implementation always returns INFO. */
    public Level getLogLevel() {
        // Reports INFO although every is*Enabled check returns false, so enablement cannot be
        // inferred from the level.
        return Level.INFO;
    }
    
    /** Always returns false. */
    public boolean isDebugEnabled() {
        return false;
    }
    
    /** Always returns false. */
    public boolean isFineEnabled() {
        return false;
    }
    
    /** Always returns false. */
    public boolean isInfoEnabled() {
        return false;
    }
    
    /** Always returns false. */
    public boolean isWarnEnabled() {
        return false;
    }

    /** Always returns false. */
    public boolean isErrorEnabled() {
        return false;
    }

    /** Always returns false. */
    public boolean isFatalEnabled() {
        return false;
    }

    /** No-op.  Level changes to the logger are ignored. */
    public void setLogLevel(Level logLevel) {
        // NO-OP
    }
    
    /**
     * The user's configured level is ignored.
     */
    public void setUserDefinedLogLevel () {
        // NO-OP
    }

    /**
     * Returns at once; there is no buffer to drain.
     */
    public void waitUntilBufferEmpty(int timeoutMS) {
        // no-op
    }

    /** Always returns 0. */
    public int getErrorCount() {
        // Nothing is counted, so both counts stay at zero.
        return 0;
    }
    
    /** Always returns 0. */
    public int getWarningCount() {
        return 0;
    }
}
