/*
 * Keeps a static map of RpcFactory instances keyed by port and offers helpers for server
 * factories, client factories, parsing "host:port" strings, finding free ports and supplying
 * authenticators. Most lookups turn a port of zero or below into the default local port, reuse the
 * factory stored for that port, or create an XmlRpcFactory and store it; createNewInstance instead
 * always replaces, and register refuses a taken port. Default ports come from
 * setDefaultLocalAddress and setDefaultCoreServicesAddress, falling back to 9091 and 9092, so
 * these setters must run before factories are made on defaults. The map is a plain HashMap with no
 * locking.
 */
package com.jalvelio.agentframework.rpc;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcFactory;
import com.jalvelio.util.net.SocketAddress;
import com.jalvelio.util.type.Cast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RpcFacade {
	private static final Logger log = Logger.getLogger(RpcFacade.class);
	
	/**
	 * Used only while no core services address has been set.
	 */
	private static final int BACKUP_CORE_SERVICES_PORT = 9092;
	private static final boolean DEFAULT_SECURE = false;
	private static final String DEFAULT_ROOT = "";
	
	/**
	 * Both are built once at class load; the local one accepts only blank or null username and
	 * password and returns null rights.
	 */
	private static final RpcAuthenticator
		STORAGE_PLATFORM_AUTHENTICATOR = new NameServerAuthenticator(),
		LOCAL_AUTHENTICATOR = getBasicAuthenticator(null, null, null);

	/**
	 * One factory per port: whichever call creates it first fixes its bind address and secure flag
	 * for all later lookups on that port.
	 */
	private static final Map<Integer, RpcFactory> factories = new HashMap<Integer, RpcFactory>(5);

	/**
	 * Both stay null until their setters run, and the port getters fall back to fixed numbers
	 * meanwhile.
	 */
	private static SocketAddress localAddress;
	private static SocketAddress coreServicesAddress;
	
	private RpcFacade() {}
	
	/**
	 * @param address -- the address to bind to by default
	 */
	public static void setDefaultLocalAddress(SocketAddress address){
		localAddress = address;
		log.info("Binding to local rpc on: " + address.getHost()+":"+address.getPort());
	}
	public static void setDefaultCoreServicesAddress(SocketAddress address){
		coreServicesAddress = address;
	}
	
	public static int getDefaultLocalRpcPort() {
		return localAddress != null ? localAddress.getPort() : 9091;
	}
	
	public static int getDefaultCoreServicesRpcPort() {
		return coreServicesAddress != null ? coreServicesAddress.getPort() : BACKUP_CORE_SERVICES_PORT;
	}
	
	public static RpcFactory getInstance() {
		return getInstance(getDefaultLocalRpcPort());
	}

	public static RpcFactory getLocalInstance() throws IOException {
        // Because lookup is by port, a factory already stored for this port is returned with its
        // own bind address, not localhost.
        return getInstance(InetAddress.getByName("localhost"), getDefaultLocalRpcPort(), DEFAULT_ROOT, DEFAULT_SECURE);
    }

    public static RpcFactory getLocalInstance(final int port) throws IOException {
        return getInstance(InetAddress.getByName("localhost"), port, DEFAULT_ROOT, DEFAULT_SECURE);
    }

    public static RpcFactory getBackupCoreInstance() throws IOException {
        return getInstance(InetAddress.getByName("localhost"), getDefaultCoreServicesRpcPort(), DEFAULT_ROOT, DEFAULT_SECURE);
    }

	/**
	 * Tries ports from preferredPort up to preferredPort+count-1, returning the first one a
	 * ServerSocket can bind; a count below 1 becomes 20, so (8000, 0) tries 8000 through 8019.
	 */
	public static int getFirstAvailableServicePort(int preferredPort, int count) throws IOException {
		if(count < 1) count = 20; //default
		
		int p = preferredPort;
		for(; p < preferredPort+count; ++p) {
			try {
				ServerSocket s = new ServerSocket(p);
				s.close();
				return p;			
			} catch(IOException e) {
				// port in use, try the next one
			}
		}
		
		throw new IOException("Could not find an available service port"
							+ " number in range ("+preferredPort+".."+(preferredPort+count)+")");
	}

	public static RpcFactory getInstance(int port) {
		return getInstance(null, port, DEFAULT_ROOT, DEFAULT_SECURE);
	}

	public static RpcFactory getInstance(InetAddress bindAddress, int port) {
		return getInstance(bindAddress, port, DEFAULT_ROOT, DEFAULT_SECURE);
	}
	
	public static RpcFactory getInstance(InetAddress bindAddress, int port, boolean secure) {
		return getInstance(bindAddress, port, DEFAULT_ROOT, secure);
	}
	
	/**
	 * This method tells RpcFacade to always create a new instance
	 */
	public static RpcFactory createNewInstance(InetAddress bindAddress, int port, boolean secure) {
		// Any factory already stored for the port is dropped from the map and replaced by the new
		// one.
		port = port > 0 ? port : getDefaultLocalRpcPort();
		RpcFactory result = new XmlRpcFactory(port, bindAddress, DEFAULT_ROOT, secure);
		
		factories.put(port, result);
		
		return result;		
	}
	
	public static RpcFactory getInstance(InetAddress bindAddress, int port, String root, boolean secure) {
		root = root != null ? root : DEFAULT_ROOT;
		port = port > 0 ? port : getDefaultLocalRpcPort();
		// An existing factory is returned as is, even when bindAddress or secure differ from the
		// ones it was built with.
		RpcFactory result = factories.get(port);
		
		if (result == null) {
			result = new XmlRpcFactory(port, bindAddress, DEFAULT_ROOT, secure);
			factories.put(port, result);
		}
		
		return result;
	}

	/**
	 * Get client factory from string of the form
	 * ipaddress:port
	 * @throws UnknownHostException
	 */
	public static RpcClientFactory getClientInstance(final String ipAndPort, final String username, final String password, final boolean secure) throws RpcException, IOException {
		InetAddress address;
		int port;
		
		if (ipAndPort == null || ipAndPort.trim().length() == 0) {
			address = null;
			port = 0;	// default port for service
		} else {
			final String[] parts = ipAndPort.split(":");
			switch (parts.length) {
				case 2:
					port = Cast.toInt(parts[1]);
					address = InetAddress.getByName(parts[0]);
					break;
				case 1:
					port = 0;
					address = InetAddress.getByName(parts[0]);
					break;
				default:
					throw new UnknownHostException("Illegal host service address ("+ipAndPort+")");
			}
		}
		
		// An unset port maps to the default local port, not the core services port.
		port = port > 0 ? port : getDefaultLocalRpcPort();
		
		RpcFactory result = factories.get(port);
		if (result == null) {
			// The shared factory is built with no bind address; the parsed host goes only to
			// getClientFactory.
			result = new XmlRpcFactory(port, null, DEFAULT_ROOT, secure);
			factories.put(port, result);
		}
		
		return result.getClientFactory(address, username, password);
	}
	
	public static RpcClientFactory getLocalClientInstance(int port, String username, String password, boolean secure) throws RpcException, IOException {
		port = port > 0 ? port : getDefaultLocalRpcPort();
		
		RpcFactory result = factories.get(port);
		if (result == null) {
			result = new XmlRpcFactory(port, null, DEFAULT_ROOT, secure);
			factories.put(port, result);
		}
		
		// InetAddress.getLocalHost resolves the machine's host name, which need not be the
		// loopback address.
		return result.getClientFactory(InetAddress.getLocalHost(), username, password);
	}
	
	public static RpcClientFactory getLocalClientInstance(String username, String password, boolean secure) throws RpcException, IOException {
		return getLocalClientInstance(getDefaultLocalRpcPort(), username, password, secure);
	}
	
	public static RpcClientFactory getLocalClientInstance() throws RpcException, IOException {
		return getLocalClientInstance(getDefaultLocalRpcPort(), null, null, false);
	}
	
	/**
	 * Unlike createNewInstance, this never replaces: a null factory or a port already in the map
	 * is rejected.
	 */
	public static void register(final RpcFactory factory) {
		if (factory == null) {
			throw new IllegalArgumentException("No factory specified");
		}
		
		final RpcFactory existing = factories.get(factory.getPort());
		if (existing != null) {
			throw new IllegalStateException(RpcFacade.class.getName()+" is already initialized on port "+factory.getPort());
		}
		
		factories.put(factory.getPort(), factory);
	}
	
	/**
	 * Extract socket address from string in the form:
	 * ipaddress:port
	 * @throws IOException
	 */
	public static InetSocketAddress getSocketAddress(String ipAndPort) throws IOException {
		if (ipAndPort == null || ipAndPort.trim().length() == 0) {
			return new InetSocketAddress(InetAddress.getLocalHost(), getDefaultLocalRpcPort());
		}

		final String[] parts = ipAndPort.split(":");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}

		switch (parts.length) {
			case 2:
				try {
					return new InetSocketAddress(InetAddress.getByName(parts[0]), Cast.toInt(parts[1]));
				} catch (final NumberFormatException e) {
					final IOException exception = new IOException("Expected ipaddress:port (" + e.getMessage()+")");
					exception.initCause(e);
					throw exception;
				}
			case 1:
				if(parts[0].length() == 0) {
					return new InetSocketAddress(InetAddress.getLocalHost(), getDefaultLocalRpcPort());
				}
				else {
					return new InetSocketAddress(InetAddress.getByName(parts[0]), getDefaultLocalRpcPort());
				}
			case 0:
				return new InetSocketAddress(InetAddress.getLocalHost(), getDefaultLocalRpcPort());
			default:
				throw new IOException("Expected ipaddress:port");
		}
	}
	
	/**
	 * Every caller gets the same NameServerAuthenticator, so all share its one-entry rights cache.
	 */
	public static RpcAuthenticator getNameServerAuthenticator() {
		return STORAGE_PLATFORM_AUTHENTICATOR;
	}
	
	public static RpcAuthenticator getLocalAuthenticator() {
		return LOCAL_AUTHENTICATOR;
	}
	
	/**
	 * Username and password are each trimmed, with null counted as empty, before comparison, so
	 * expected "admin" also accepts " admin "; a mismatch throws SecurityException, and a match
	 * returns the given rights array itself.
	 */
	public static RpcAuthenticator getBasicAuthenticator(final String expectedUsername, final String expectedPassword, final String[] rights) {
		return new RpcAuthenticator() {
			private String normalize(final String value) {
				if (value == null) {
					return "";
				}
				
				return value.trim();
			}
			
			private void compare(final String expected, final String actual) {
				if (!normalize(expected).equals(normalize(actual))) {
					throw new SecurityException("Access denied");
				}
			}
			
			@Override
			public String[] getUserRights(final String username, final String password) throws SecurityException {
				compare(expectedUsername, username);
				compare(expectedPassword, password);
				return rights;
			}
		};
	}
	public static <T> T client(Class<T> intf) throws IOException, RpcException {
		// Uses the localhost factory on the default local port, so an existing factory on that
		// port is reused whatever its bind address.
		return getLocalInstance().getLocalClientFactory().getInstance(intf);
	}
}
