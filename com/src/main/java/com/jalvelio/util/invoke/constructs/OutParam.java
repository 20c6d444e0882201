package com.jalvelio.util.invoke.constructs;

/**
 * Class that enables operations to store an output value in a property for access after an operation
 * has completed.
 *
 */
public class OutParam<T> implements OutParamI<T>
{
	public T get()
	{
		return value;
	}
	
	
	public void set(T value)
	{
		this.value = value;
	}
	
	
	/**
	 * Holds only the latest value set; null until the first set.
	 */
	private T value;
}
