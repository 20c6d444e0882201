/*
 * Hands out client proxies for an RPC interface, with or without a given root.
 */
package com.jalvelio.agentframework.rpc;

public interface RpcClientFactory {
	public <T> T getInstance(Class<T> intf, String root);
	public <T> T getInstance(Class<T> intf);
}
