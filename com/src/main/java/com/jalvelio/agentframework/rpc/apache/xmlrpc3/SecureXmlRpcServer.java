/*
 * An XmlRpcServer that differs from the base only in running on a SecureWebServer bound to the
 * given port and address.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import java.net.InetAddress;

public class SecureXmlRpcServer extends XmlRpcServer {
    public SecureXmlRpcServer(int port, InetAddress address) {
        super(new SecureWebServer(port, address));
    }
}
