/*
 * Binds a Func to a fixed argument list so it can be invoked later as an ExExpression with a
 * checked result type.
 */
package com.jalvelio.util.invoke.constructs.ex;

import java.util.List;

public class FuncInvocation <T> implements ExExpression<T>{

	private Func<T> func;
	
	private List<Object> arguments;
	
	private Class<T> resultType;
	
	public FuncInvocation(Class<T> resultType, List<Object> arguments, Func<T> func) {
		this.func = func;
		this.arguments = arguments;
		this.resultType = resultType;
	}
	
	public T invoke() throws Exception {
		// Class.cast throws ClassCastException if the Func returns something that is not a
		// resultType instance; a null result passes through as null.
		return resultType.cast(func.transform(arguments));
	}
	
	public List<Object> getArguments() {
		return arguments;
	}
	
	public Func<T> getFunc() {
		return func;
	}
	
	public Class<T> getResultType() {
		return resultType;
	}
	
}
