/*
 * Contract for a typed setting: key, type, default and validation.
 */
package com.jalvelio.agentframework.settings;

public interface Option<T> {
	
	String getKey();
	
	Class<?> getType();
	
	Object getDefaultValue();
	
	T validate(T preValidatedValue);

}
