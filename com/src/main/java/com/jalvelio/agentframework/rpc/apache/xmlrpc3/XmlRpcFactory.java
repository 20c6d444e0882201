/*
 * Holds one endpoint's port, bind address, URL root and security flag, and picks the matching
 * implementations: SecureXmlRpcClientFactory and SecureXmlRpcServer when secure, the plain ones
 * otherwise. Clients reuse the port and root but take their host from the caller, while the server
 * binds to the stored address.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.RpcClientFactory;
import com.jalvelio.agentframework.rpc.RpcFactory;
import com.jalvelio.agentframework.rpc.RpcServer;

import java.net.InetAddress;
import java.net.MalformedURLException;

public class XmlRpcFactory implements RpcFactory {
    private final int port;
    private final InetAddress address;
    private final String root;
    private final boolean secure;

    public XmlRpcFactory(int port, InetAddress address, String root, boolean secure) {
        this.port = port;
        this.address = address;
        this.root = root;
        this.secure = secure;
    }

    public int getPort() {
        return port;
    }

    public RpcClientFactory getClientFactory(InetAddress host, String username, String password) throws MalformedURLException {
        if (secure)
            return new SecureXmlRpcClientFactory(port, host, root, username, password);
        return new XmlRpcClientFactory(port, host, root, username, password);
    }

    public RpcClientFactory getLocalClientFactory(String username, String password) throws MalformedURLException {
        return getClientFactory(null, username, password);
    }

    public RpcClientFactory getLocalClientFactory() throws MalformedURLException {
        return getClientFactory(null, null, null);
    }

    public RpcServer getServerInstance() {
        if (secure)
            return new SecureXmlRpcServer(port, address);
        return new XmlRpcServer(port, address);
    }
}
