/*
 * Each transport test starts a real server on a free loopback port, registers the same
 * implementation under three handlers and calls them through client proxies from the same factory,
 * then shuts the server down in a finally block. The TLS run first writes a key store into a
 * temporary install dir and points the static Files.installDir at it by reflection. The RpcUtils
 * tests use a local monitored proxy and a connection-safe client against an open handler.
 */
package com.jalvelio.agentframework.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A service served by the project's XML-RPC server and called through its client factory, over
 * HTTP and over TLS: values through the project's converters, a server exception passed back, and
 * a refused login, also through a forward (RpcServer.redirect) with its own login check. Also the
 * RpcUtils client proxies, which pass a declared exception on, and its wait for the agent service.
 */
class XmlRpcServiceTest {

	/**
	 * The interface that is both served and called; RpcImplemented attaches the handler name
	 * rpctest to it.
	 */
	@RpcImplemented(handler = "rpctest")
	public interface BackupSetService {
		BackupSetId rename(BackupSetId id, String name);

		File child(File dir, String name);

		void open(String name) throws FileNotFoundException;
	}

	public static class BackupSetServiceImpl implements BackupSetService {
		@Override
		public BackupSetId rename(BackupSetId id, String name) {
			// The number is raised by one so that the reply shows the call ran on the server: 3
			// comes back as 4, with the GUID and new name kept.
			return new BackupSetId(id.getGUID(), id.getNumber() + 1, name);
		}

		@Override
		public File child(File dir, String name) {
			// Returns a File built on the server from the one the client sent, so the conversion
			// is checked both ways.
			return new File(dir, name);
		}

		@Override
		public void open(String name) throws FileNotFoundException {
			throw new FileNotFoundException("No such backup set: " + name);
		}
	}

	@TempDir
	Path tempDir;

	@BeforeAll
	static void playTheAgent() {
		TestAgent.install();
	}

	@Test
	void servesCallsOverHttp() throws Exception {
		exerciseService(false);
	}

	@Test
	void servesCallsOverTls() throws Exception {
		File installDir = tempDir.resolve("install").toFile();
		installDir.mkdirs();
		createRemoteKeys(installDir);
		Field installDirField = Files.class.getDeclaredField("installDir");
		installDirField.setAccessible(true);
		// The old value is kept so the finally block can put it back for later tests.
		Object previous = installDirField.get(null);
		// the agent runs in its install dir, where SSLUtils finds "remotekeys"
		installDirField.set(null, installDir);
		try {
			exerciseService(true);
		} finally {
			installDirField.set(null, previous);
		}
	}

	@Test
	void proxiedCallsThrowTheDeclaredException() throws Exception {
		BackupSetService monitored = RpcUtils.getMonitoredRpcClient(BackupSetService.class, new BackupSetServiceImpl());
		assertThrows(FileNotFoundException.class, () -> monitored.open("Music"));

		InetAddress localhost = InetAddress.getByName("127.0.0.1");
		int port = freePort(localhost);
		RpcFactory factory = RpcFacade.getInstance(localhost, port, false);
		RpcServer server = factory.getServerInstance();
		// rpcopen is registered with no authenticator, so the connection-safe client below needs
		// no login.
		server.register(BackupSetService.class, BackupSetServiceImpl.class, "rpcopen", new BackupSetServiceImpl(), null);
		server.start();
		try {
			BackupSetService safe = RpcUtils.getConnectionSafeRpcClient(BackupSetService.class, "rpcopen", "127.0.0.1", port, null, null);
			assertThrows(FileNotFoundException.class, () -> safe.open("Music"));
		} finally {
			server.shutdown();
		}
	}

	@Test
	void connectivityWaitFailsWhenTheServiceIsNotRunning() {
		// no agent service listens on the default local rpc port here, and no check has run yet
		Exception error = assertThrows(Exception.class, () -> RpcUtils.waitForRpcConnectivity(1));
		// The expected message is the localized hint wrapped in html tags.
		assertEquals("<html>" + Shortcuts.$S("RUNNER_Hint_NoSrc") + "</html>", error.getMessage());
	}

	private static int freePort(InetAddress localhost) throws Exception {
		// Port 0 lets the system pick a free port; the probe is closed on return so the server can
		// bind it.
		try (ServerSocket probe = new ServerSocket(0, 1, localhost)) {
			return probe.getLocalPort();
		}
	}

	private void exerciseService(boolean secure) throws Exception {
		InetAddress localhost = InetAddress.getByName("127.0.0.1");
		int port = freePort(localhost);
		RpcFactory factory = RpcFacade.getInstance(localhost, port, secure);
		RpcServer server = factory.getServerInstance();
		// The default handler checks the local authenticator, rpcopen has none, and rpcfwd passes
		// calls on to rpcopen after its own basic login for agent with fwdonly.
		server.register(BackupSetService.class, BackupSetServiceImpl.class, new BackupSetServiceImpl(),
				RpcFacade.getLocalAuthenticator());
		server.register(BackupSetService.class, BackupSetServiceImpl.class, "rpcopen", new BackupSetServiceImpl(), null);
		server.redirect(BackupSetService.class, "rpcfwd", "rpcopen", factory, localhost,
				RpcFacade.getBasicAuthenticator("agent", "fwdonly", null));
		server.start();
		try {
			// A client without credentials is accepted by the local authenticator, while the
			// intruder credentials below are refused.
			BackupSetService service = factory.getClientFactory(localhost, null, null).getInstance(BackupSetService.class);

			UUID guid = UUID.randomUUID();
			// The semicolon and slash in the name check that the converters carry such characters
			// unchanged.
			BackupSetId renamed = service.rename(new BackupSetId(guid, 3, "Documents"), "Docs; old/new");
			assertEquals(guid, renamed.getGUID());
			assertEquals(4, renamed.getNumber());
			assertEquals("Docs; old/new", renamed.getName());

			File dir = tempDir.toFile();
			File child = new File(dir, "a b.txt");
			try (OutputStream out = new FileOutputStream(child)) {
				out.write("hello".getBytes(StandardCharsets.UTF_8));
			}
			File answer = service.child(dir, "a b.txt");
			assertEquals(child.getAbsolutePath(), answer.getAbsolutePath());
			// Five bytes, the length of hello, shows the returned File names the file written just
			// above.
			assertEquals(5L, answer.length());

			FileNotFoundException error = assertThrows(FileNotFoundException.class, () -> service.open("Music"));
			assertEquals("No such backup set: Music", error.getMessage());

			BackupSetService intruder = factory.getClientFactory(localhost, "intruder", "guess").getInstance(BackupSetService.class);
			assertThrows(SecurityException.class, () -> intruder.open("Music"));

			BackupSetService forward = factory.getClientFactory(localhost, "agent", "fwdonly").getInstance(BackupSetService.class, "rpcfwd");
			assertEquals(guid, forward.rename(new BackupSetId(guid, 3, "Documents"), "Docs").getGUID());
			BackupSetService refused = factory.getClientFactory(localhost, null, null).getInstance(BackupSetService.class, "rpcfwd");
			// Without credentials the forward refuses the call, even though rpcopen itself asks
			// for no login.
			assertThrows(SecurityException.class, () -> refused.open("Music"));
		} finally {
			server.shutdown();
		}
	}

	/**
	 * Makes the key store the agent ships as "remotekeys": a JKS store whose store and key passwords
	 * are those of OKeys, holding a self-signed key for 127.0.0.1 (it is both the server's key and
	 * the client's trust anchor).
	 */
	private void createRemoteKeys(File installDir) throws Exception {
		File p12 = tempDir.resolve("rpc.p12").toFile();
		char[] p12Password = "changeit".toCharArray();
		Process keytool = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "rpc", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
				"-storetype", "PKCS12", "-keystore", p12.getPath(),
				"-storepass", new String(p12Password), "-keypass", new String(p12Password))
				.redirectErrorStream(true).redirectOutput(tempDir.resolve("keytool.log").toFile()).start();
		// A keytool that runs past 60 seconds or exits non-zero stops the test with a pointer to
		// the log.
		if (!keytool.waitFor(60, TimeUnit.SECONDS) || keytool.exitValue() != 0) {
			throw new IllegalStateException("keytool failed, see " + tempDir.resolve("keytool.log"));
		}
		KeyStore source = KeyStore.getInstance("PKCS12");
		try (java.io.InputStream in = new java.io.FileInputStream(p12)) {
			source.load(in, p12Password);
		}
		Key key = source.getKey("rpc", p12Password);
		Certificate[] chain = source.getCertificateChain("rpc");

		KeyStore remoteKeys = KeyStore.getInstance("jks");
		// Loading from null makes an empty store to which the key entry is added.
		remoteKeys.load(null, null);
		remoteKeys.setKeyEntry("rpc", key, OKeys.key(), chain);
		try (OutputStream out = new FileOutputStream(new File(installDir, "remotekeys"))) {
			remoteKeys.store(out, OKeys.store());
		}
	}
}
