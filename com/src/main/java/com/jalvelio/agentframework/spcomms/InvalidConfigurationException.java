package com.jalvelio.agentframework.spcomms;

/**
 * An exception used to signal an invalid configuration state in the agent.
 */
public class InvalidConfigurationException extends Exception {
    /**
     * Construct an exception with no meaningful message	
     */
    public InvalidConfigurationException() {
        // No detail message, so getMessage() returns null.
        super();
    }
    
    /**
     * Construct an exception with given message
     * @param msg exception message
     */
    public InvalidConfigurationException(String msg) {
        super(msg);
    }
}
