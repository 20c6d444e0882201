/*
 * XML-RPC contract under handler name storedbackups; each method starts a task and returns a
 * String.
 */
package com.jalvelio.agentframework.storedbackups;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

@RpcImplemented(handler = "storedbackups")
public interface StoredBackupsXmlRpc {
    String startGetBackupDatesTask();
    String startGetBackupDatesTask(byte[] xml);
    String startGetIndexTask(long backupId);
}
