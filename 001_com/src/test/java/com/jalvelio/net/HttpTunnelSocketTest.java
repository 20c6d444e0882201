package com.jalvelio.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalvelio.util.net.Proxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * A tunnel through a fake HTTP proxy on a free loopback port.
 */
class HttpTunnelSocketTest {

    @Test
    void bytesArrivingWithTheProxyReplyReachTheClient() throws Exception {
        try (ServerSocket fakeProxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread proxy = new Thread(() -> {
                try (Socket s = fakeProxy.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!request.readLine().isEmpty())
                        ;
                    // the reply and the first bytes of a target that speaks first, in one write
                    s.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n220 ready\r\n".getBytes());
                    s.getInputStream().read();
                } catch (IOException e) {
                    // the client has gone
                }
            });
            proxy.setDaemon(true);
            proxy.start();

            Proxy http = new Proxy(Proxy.Type.HTTP, InetAddress.getLoopbackAddress().getHostAddress(), fakeProxy.getLocalPort());
            try (Socket socket = TunnelConnector.getInstance("ftp.example", 21, http).connect()) {
                socket.setSoTimeout(2000);
                assertEquals("220 ready", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
            }
        }
    }
}
