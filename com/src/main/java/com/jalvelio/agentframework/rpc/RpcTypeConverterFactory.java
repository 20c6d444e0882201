package com.jalvelio.agentframework.rpc;

/**
 * Provides known registered RPC converter for the specified class
 *
 */
public interface RpcTypeConverterFactory {

	/**
	 * Returns known type converter or null if none
	 * @param cls The class to find a converter for
	 * @return RPC Type converter or null
	 */
	public <T> RpcTypeConverter<T, ?> getInstance(Class<T> cls);
	
}
