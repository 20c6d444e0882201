/*
 * Lets callers, through the RPC handler named "logging", read a named logger's last log file path
 * and read or set its level.
 */
package com.jalvelio.agentframework.logging;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

/**
 * Exposure interface for logging capabilities.
 * 
 */
@RpcImplemented(handler="logging")
public interface Logging {
    String getLastLogfilePath (String loggerName);
    String getLogLevel (String loggerName);
    void setLogLevel (String loggerName, String level);
}
