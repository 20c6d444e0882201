/*
 * Gives every RpcListener callback an empty body, so a subclass overrides only the events it
 * needs.
 */
package com.jalvelio.agentframework.rpc;

import java.lang.reflect.Method;

public abstract class RpcListenerAdapter implements RpcListener {
	@Override
	public void onBeforeInvoke(Class<?> rpcInterface, Method method,
			Object[] args) {}

	@Override
	public void onErrorInvoke(Class<?> rpcInterface, Method method,
			Object[] args, Throwable e) {}

	@Override
	public void onSuccessInvoke(Class<?> rpcInterface, Method method,
			Object[] args) {}

}
