package com.jalvelio.agentframework.rpc;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Provides interface to register remote implementations and start / stop the server  
 *
 */
public interface RpcServer {

	/**
	 * Registers specified implementation for the service interface.
	 * @param <I> Interface type
	 * @param <T> Implementation type
	 * @param ifaceCls Service interface class
	 * @param implCls Implementation class
	 * @param implementation Implementation instance
	 * @param authenticator Optional authentication provider instance
	 * @throws RpcException In case of problems with server
	 */
	public <I, T extends I> void register(Class<I> ifaceCls, Class<T> implCls, I implementation, RpcAuthenticator authenticator) throws RpcException;
	
	/**
	 * Registers specified implementation for the service interface with conditional name
	 * @param <I> Interface type
	 * @param <T> Implementation type
	 * @param ifaceCls Service interface class
	 * @param implCls Implementation class
	 * @param optionalId Optional identification name of an implementation
	 * @param implementation Implementation instance
	 * @param authenticator Optional authentication provider instance
	 * @throws RpcException In case of problems with server 
	 */
	public <I, T extends I> void register(Class<I> ifaceCls, Class<T> implCls, String optionalId, I implementation, RpcAuthenticator authenticator) throws RpcException;

	/**
	 * Redirects specified service interface invocation to specified server address and port
	 * @param <I> Interface type
	 * @param ifaceCls Service interface class
	 * @param context Context (server port for SSL RPC) 0 - not available
	 * @param optionalId Optional secondary handler name to allow registration of multiple handlers per interface
	 * @param factory RPC client factory to create connection
	 * @param address RPC server interface address
	 * @param authenticator optional authentication provider
	 * @throws RpcException In case of problems with server
	 */
	public <I>void redirect(Class<I> ifaceCls, String context, 
			String optionalId, RpcFactory factory, InetAddress address, 
			RpcAuthenticator authenticator) 
			throws RpcException;
	
	/**
	 * Starts the server
	 * @throws RpcException In case of problems with server
	 * @throws IOException On I/O failure
	 */
	public void start() throws RpcException, IOException;
	
	/**
	 * Stops the server
	 * @throws RpcException In case of problems with server
	 * @throws IOException On I/O failure
	 */
	public void shutdown() throws RpcException, IOException;
	
}
