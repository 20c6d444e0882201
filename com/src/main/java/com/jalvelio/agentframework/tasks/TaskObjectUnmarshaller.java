package com.jalvelio.agentframework.tasks;

/**
 * Interface for unmarshalling task objects from strings
 */
public interface TaskObjectUnmarshaller {
	/**
	 * Unmarshalls a string representing an task aware object into an instance
	 * 
	 * T
	 * Object to create
	 * 
	 * xml
	 * String to unmarshall
	 * 
	 * @return Unmarshalled object
	 */
	<T> T unmarshal(Class<T> T, String xml);
}
