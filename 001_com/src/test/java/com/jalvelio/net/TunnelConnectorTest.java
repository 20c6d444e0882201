package com.jalvelio.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.util.net.Proxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The progress log names the proxy that a connection goes through.
 */
class TunnelConnectorTest {

	@Test
	void connectingTextsNameTheProxy() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		List<String> progress = new ArrayList<>();
		Logger logger = (Logger) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Logger.class}, (proxy, method, args) -> {
					if (method.getName().equals("prlog")) {
						progress.add((String) args[0]);
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		for (Proxy.Type type : new Proxy.Type[] {Proxy.Type.HTTP, Proxy.Type.SOCKS}) {
			TunnelConnector connector = TunnelConnector.getInstance("localhost", 80, new Proxy(type, "localhost", port));
			connector.setLogger(logger);
			assertThrows(IOException.class, connector::connect);
		}
		assertEquals(List.of("Connecting to the HTTP proxy localhost:" + port + "...",
				"Connecting to the SOCKS proxy localhost:" + port + "..."), progress);
	}
}
