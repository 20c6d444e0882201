/*
 * Adds declared input and output types and done and active flags to an Object-to-Object transform.
 */
package com.jalvelio.util.invoke.constructs.ex;

public interface PipleLineFilter extends ExTransform<Object, Object>{

	Object transform(Object input) throws Exception;
	
	Class<?> getInputType();
	
	Class<?> getOutputType();
	
	boolean isDone();
	
	boolean isActive();
	
}
