/*
 * Checks a username and password, returning the caller's rights or throwing SecurityException when
 * refused.
 */
package com.jalvelio.agentframework.rpc;

public interface RpcAuthenticator {
	String[] getUserRights(String username, String password) throws SecurityException;
}
