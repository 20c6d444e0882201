package com.jalvelio.util.invoke.constructs.ex;

/**
 * Represents a functional equivalent of the application of an argument to a function, as this function is a transform between the two types {@code I} and {@code O}
 * 
 * @param <I> The <i>input</i> type
 * @param <O> The <i>output</i> type
 */
public interface ExTransform<I, O> {
	
	/** Transforms the <i>input</i> (of type {@code I}) to an <i>output</i> of type {@code O}
	 * 
	 * @param input The <i>input</i> object
	 * @return The <i>transformed</i> object
	 * @throws Exception in case transforming fails
	 */
	O transform(I input) throws Exception;
	
}
