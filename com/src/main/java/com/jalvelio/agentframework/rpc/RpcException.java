/*
 * Checked RPC failure; being an InvocationTargetException, it carries the underlying error as its
 * target exception.
 */
package com.jalvelio.agentframework.rpc;

import java.lang.reflect.InvocationTargetException;

public class RpcException extends InvocationTargetException {
	public RpcException() {}
	public RpcException(Throwable error) {super(error);}
	public RpcException(Throwable error, String message) {super(error, message);}
}
