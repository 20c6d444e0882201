/*
 * Supplies a new XmlRpcSunHttpsTransport for the bound client on every call; the secure client
 * factory wraps it so that each thread asks for one only once.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcTransport;
import org.apache.xmlrpc.client.XmlRpcTransportFactory;

class SecureXmlRpcTransportFactory implements XmlRpcTransportFactory {
    private final XmlRpcClient client;

    public SecureXmlRpcTransportFactory(XmlRpcClient client) {
        this.client = client;
    }

    public XmlRpcTransport getTransport() {
        return new XmlRpcSunHttpsTransport(client);
    }
}
