package com.jalvelio.agentframework.logging;

/**
 *
 * It is expected that a simple implementation to be used by {@link AbstractFileLogger}
 * implementations. The actual line prefix (timestamp, marker, identifiers) are
 * left up to the strategy implementation.
 * 
 */
public interface UserLog {
    void logMessage (String message);
    void logWarning (String message);
    void logError (String message, Throwable t);
    /**
     * AbstractFileLogger uses only the two-argument form and passes null when there is no
     * throwable.
     */
    void logError (String message);
    /**
     * AbstractFileLogger never calls close.
     */
    void close();
    void flush();
}
