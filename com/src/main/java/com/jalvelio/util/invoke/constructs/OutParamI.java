package com.jalvelio.util.invoke.constructs;

/**
 * Base interface that enables operations to store an output value in a property for access after an operation
 * has completed.
 *
 */
public interface OutParamI<T>
{
	/**
	 * Same signatures as Getter and Setter, though this interface extends neither.
	 */
	public T get();
	public void set(T value);
}
