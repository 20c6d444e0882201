/*
 * Checks a proxy's authenticator and password. The login is given only for a proxy request, and
 * the password is kept whole even when it contains colons.
 */
package com.jalvelio.util.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.PasswordAuthentication;
import java.net.URL;

import org.junit.jupiter.api.Test;

/**
 * A proxy with a login: its password and its authenticator.
 */
class ProxyTest {

	@Test
	void authenticatorAnswersTheProxyButNoServer() throws Exception {
		Authenticator authenticator = new Proxy(Proxy.Type.HTTP, "proxy.example", 3128, "user", "secret").getAuthenticator();
		// This static overload asks the given authenticator directly. A PROXY request for the
		// proxy's host and port gets the user and password back, while the SERVER request below,
		// for another host, gets null.
		PasswordAuthentication login = Authenticator.requestPasswordAuthentication(authenticator, "proxy.example", null,
				3128, "http", "proxy", "basic", null, RequestorType.PROXY);
		assertEquals("user:secret", login.getUserName() + ":" + new String(login.getPassword()));
		assertNull(Authenticator.requestPasswordAuthentication(authenticator, "www.example", null, 443, "https", "site",
				"basic", new URL("https://www.example/"), RequestorType.SERVER));
	}

	@Test
	void passwordKeepsItsColons() throws Exception {
		assertEquals("se:cr:et", new Proxy(Proxy.Type.HTTP, "proxy.example", 3128, "user", "se:cr:et").getPassword());
	}
}
