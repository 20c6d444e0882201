package com.jalvelio.agentframework.logging;

/**
 * Well known names for loggers.
 * 
 */
public final class LoggerNames {
    
    /** Core Agent Framework startup logger. */
    public static final String STARTUP = "Startup";
    /** Logger used for XML-RPC debugging, delivery and processing. */
    public static final String XML_RPC = "xml-rpc";
    
    /** Logger used for RMI. */
    public static final String RMI = "RMI";
}
