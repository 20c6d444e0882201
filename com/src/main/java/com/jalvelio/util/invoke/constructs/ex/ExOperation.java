package com.jalvelio.util.invoke.constructs.ex;

/** Represents a functional equivalent of {@code void proc(T input) throws Exception}
 *
 *
 * See:
 * <br/>
 * {@link ExCommand}: Represents a functional equivalent of the {@link java.lang.Runnable} + {@code throws Exception} <br/>
 * {@link com.jalvelio.util.invoke.constructs.Command}: Represents essentially the same as the {@link java.lang.Runnable} <br/>
 * {@link ExOperation}: Represents a functional equivalent of {@code void proc(T input) throws Exception} <br/>
 * {@link com.jalvelio.util.invoke.constructs.Operation}: Represents a functional equivalent of {@code void proc(T input)} (no exceptions) 
 * <br/>
 * <br/>
 *
 * @param <I> The input type
 */
public interface ExOperation<I> {
	
	/** Performs the operation on given input
	 * 
	 * @param input The <i>optional</i> input
	 * @throws Exception in case the operation fails
	 */
	void perform(I input) throws Exception;
	
}
