/*
 * Wraps one reflective call: a receiver, a Method and its arguments are fixed at construction, and
 * perform invokes them. asProcedureInvocation adapts a given MethodInvocation into a
 * ProcInvocation.
 */
package com.jalvelio.util.invoke.reflect;

import com.jalvelio.util.invoke.constructs.ex.Proc;
import com.jalvelio.util.invoke.constructs.ex.ProcInvocation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class MethodInvocation {
	
	private final Method method;
	private final Object[] args;
	private final Object instance;

	public MethodInvocation(Object instance, Method method, Object... args){
		this.method = method;
		this.args = args;
		this.instance = instance;
	}

	/**
	 * @return the method
	 */
	public Method getMethod() {
		return method;
	}

	/**
	 * @return the args
	 */
	public Object[] getArgs() {
		return args;
	}

	/**
	 * @return the instance
	 */
	public Object getInstance() {
		return instance;
	}
	
	public Object perform() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		// The args array becomes the call's argument list; anything the target throws arrives
		// wrapped in InvocationTargetException.
		return method.invoke(this.instance, this.args);
	}
	
	public ProcInvocation asProcedureInvocation(final MethodInvocation mi){
		Proc miProc = new Proc(){
			@Override
			public void perform(List<Object> input)throws Exception {
				// The Proc ignores the input list it receives and runs mi with mi's own arguments.
				mi.perform();
			}
		};
		return new ProcInvocation(miProc, Arrays.asList(mi.getArgs()));
	}
	
}
