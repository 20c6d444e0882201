/*
 * Supplies a new plain-HTTP XmlRpcSunHttpTransport for the bound client on every call;
 * createUnsecureClientFactory wraps it in ThreadLocalXmlRpcTransportFactory so that each thread
 * builds one only once.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcSunHttpTransport;
import org.apache.xmlrpc.client.XmlRpcTransport;
import org.apache.xmlrpc.client.XmlRpcTransportFactory;

class UnsecureXmlRpcTransportFactory implements XmlRpcTransportFactory {
    private final XmlRpcClient client;

    public UnsecureXmlRpcTransportFactory(XmlRpcClient client) {
        this.client = client;
    }

    public XmlRpcTransport getTransport() {
        return new XmlRpcSunHttpTransport(client);
    }
}
