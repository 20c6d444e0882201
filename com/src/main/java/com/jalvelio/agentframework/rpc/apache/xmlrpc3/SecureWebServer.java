/*
 * XML-RPC web server whose listening socket comes from SSLUtils' default context, through the
 * server-socket hook of the library's WebServer.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.SSLUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * XML-RPC web server over TLS. Its server socket comes from SSLUtils' default context, that is
 * from the key store "remotekeys" in the install dir.
 */
public class SecureWebServer extends CustomWebserver {

    public SecureWebServer(int port, InetAddress address) {
        super(port, address);
    }

    @Override
    protected ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
        try {
            return SSLUtils.getDefaultContext().getServerSocketFactory().createServerSocket(port, backlog, address);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            IOException exception = new IOException("Failed creating ssl server socket: " + e.getMessage());
            exception.initCause(e);
            throw exception;
        }
    }
}
