/*
 * Remote-call interface, registered under the handler name accessCtrl, for reading the access
 * level and starting a task that changes it.
 */
package com.jalvelio.agentframework.accessctrl;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

import java.util.Map;

@RpcImplemented(handler = "accessCtrl")
public interface AccessControlXmlRpc {

	Map<String, Object> getAccessLevel();

	String startChangeAccessLevelTask(int accLev, String password);
}
