/*
 * Checks TunnelConnector against loopback sockets in two ways. First, it uses a port that was just
 * freed, so every connect fails after logging its progress text. Second, a thread plays an HTTP
 * proxy and sends the target's first line in the same write as its reply. The Logger is a
 * reflection proxy that keeps only the texts passed to prlog, in call order.
 */
package com.jalvelio.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.util.net.Proxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Connections through a proxy on a free loopback port: the progress log names the proxy, and a
 * tunnel through a fake HTTP proxy hands on the bytes that come with its reply.
 */
class TunnelConnectorTest {

	@Test
	void connectingTextsNameTheProxy() throws Exception {
		// The server socket is closed at once, so nothing listens on the port and connect fails
		// with an IOException after it has logged which proxy it tries.
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		List<String> progress = new ArrayList<>();
		// Every Logger call lands in this handler. Boolean methods answer false and all others
		// null, so only the first argument of prlog is recorded.
		Logger logger = (Logger) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Logger.class}, (proxy, method, args) -> {
					if (method.getName().equals("prlog")) {
						progress.add((String) args[0]);
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		// HTTP runs before SOCKS, which fixes the order the two texts must have in progress.
		for (Proxy.Type type : new Proxy.Type[] {Proxy.Type.HTTP, Proxy.Type.SOCKS}) {
			TunnelConnector connector = TunnelConnector.getInstance("localhost", 80, new Proxy(type, "localhost", port));
			connector.setLogger(logger);
			assertThrows(IOException.class, connector::connect);
		}
		assertEquals(List.of("Connecting to the HTTP proxy localhost:" + port + "...",
				"Connecting to the SOCKS proxy localhost:" + port + "..."), progress);
	}

	@Test
	void bytesArrivingWithTheProxyReplyReachTheClient() throws Exception {
		// Listens on the loopback address with a backlog of 1, since only one client connects.
		try (ServerSocket fakeProxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread proxy = new Thread(() -> {
				try (Socket s = fakeProxy.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads the CONNECT request up to the blank line that ends its headers,
					// without checking what it asks for.
					while (!request.readLine().isEmpty())
						;
					// the reply and the first bytes of a target that speaks first, in one write
					s.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n220 ready\r\n".getBytes());
					// Blocks until the client sends or closes, so the socket stays open while the
					// client reads the bytes that followed the reply.
					s.getInputStream().read();
				} catch (IOException e) {
					// the client has gone
				}
			});
			// A daemon thread, so a proxy thread still blocked in accept or read does not keep the
			// JVM alive.
			proxy.setDaemon(true);
			proxy.start();

			Proxy http = new Proxy(Proxy.Type.HTTP, InetAddress.getLoopbackAddress().getHostAddress(), fakeProxy.getLocalPort());
			try (Socket socket = TunnelConnector.getInstance("ftp.example", 21, http).connect()) {
				// The line must come through although it shared one write with the proxy reply;
				// the timeout turns a lost line into a failure after 2 seconds instead of a hang.
				socket.setSoTimeout(2000);
				assertEquals("220 ready", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
			}
		}
	}
}
