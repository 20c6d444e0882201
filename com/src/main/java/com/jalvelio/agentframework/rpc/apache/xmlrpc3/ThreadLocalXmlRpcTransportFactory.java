/*
 * Wraps another transport factory so that each thread creates one transport on its first call and
 * reuses it for all its later calls. Because the method is synchronized, threads never call the
 * wrapped factory at the same moment.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import org.apache.xmlrpc.client.XmlRpcTransport;
import org.apache.xmlrpc.client.XmlRpcTransportFactory;

class ThreadLocalXmlRpcTransportFactory implements XmlRpcTransportFactory {
    private final XmlRpcTransportFactory factory;
    private final ThreadLocal<XmlRpcTransport> transportLocal = new ThreadLocal<XmlRpcTransport>();

    ThreadLocalXmlRpcTransportFactory(XmlRpcTransportFactory factory) {
        this.factory = factory;
    }

    public synchronized XmlRpcTransport getTransport() {
        XmlRpcTransport transport = transportLocal.get();
        if (transport == null) {
            transport = factory.getTransport();
            transportLocal.set(transport);
        }

        return transport;
    }
}
