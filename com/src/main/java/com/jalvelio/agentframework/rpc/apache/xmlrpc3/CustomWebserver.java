/*
 * WebServer subclass that forwards the port and bind address to the library constructor;
 * SecureWebServer builds on it and replaces only the listening socket.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import java.net.InetAddress;

import org.apache.xmlrpc.webserver.WebServer;

/**
 * Plain HTTP XML-RPC web server on the given port, bound to the given address (all addresses when
 * null).
 */
public class CustomWebserver extends WebServer {

    public CustomWebserver(int port, InetAddress address) {
        super(port, address);
    }
}
