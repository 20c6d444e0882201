/*
 * Callbacks RpcInvocationSniffer makes around each proxied call: before it, then after success or
 * with the thrown error.
 */
package com.jalvelio.agentframework.rpc;

import java.lang.reflect.Method;

public interface RpcListener {
	void onBeforeInvoke(Class<?> rpcInterface, Method method, Object[] args);
	void onSuccessInvoke(Class<?> rpcInterface, Method method, Object[] args);
	void onErrorInvoke(Class<?> rpcInterface, Method method, Object[] args, Throwable e);
}
