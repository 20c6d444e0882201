/*
 * Builds the server and client sides of RPC on one port; RpcFacade keys its shared factories by
 * getPort.
 */
package com.jalvelio.agentframework.rpc;

import java.io.IOException;
import java.net.InetAddress;

public interface RpcFactory {
	int getPort();
	RpcServer getServerInstance() throws RpcException;
    RpcClientFactory getClientFactory(InetAddress bindAddress, String username, String password) throws RpcException, IOException;
    RpcClientFactory getLocalClientFactory(String username, String password) throws RpcException, IOException;
    RpcClientFactory getLocalClientFactory() throws RpcException, IOException;
}
