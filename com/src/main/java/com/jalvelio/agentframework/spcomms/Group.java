/*
 * Remote "group" service contract: GetRights takes a user and a group name and returns a
 * string-keyed map.
 */
package com.jalvelio.agentframework.spcomms;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

import java.util.Map;

/**
 * XML/RPC "group" service interface.
 */
@RpcImplemented(handler="group")
public interface Group {

    public Map<String, Object> GetRights( String user, String groupname );
}
