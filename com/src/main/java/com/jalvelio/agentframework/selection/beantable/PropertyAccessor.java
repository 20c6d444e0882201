package com.jalvelio.agentframework.selection.beantable;

/**
 * Reads, writes and formats a single property of a bean
 */
public interface PropertyAccessor<T,V>
{
	/**
	 * Get the value type for this property 
	 * @return the property accessor type
	 */
	Class<V> getType();
	
	
	
	/**
	 * Set the property value for a bean. Starts with an object representing the value type
	 * instance.
	 * @param bean - the bean on which to set the property
	 * @param value - the value to be assigned
	 * @throws Exception - Implementations of this interface are allowed to throw
     * arbitrary <code>Exception</code>s which will be caught by the
     * caller
	 */
	void set(T bean, V value) throws Exception;

	
	
	/**
	 * Gets the value of the property from a bean.
	 * @return value returned for bean property as type V
	 * @throws Exception - Implementations of this interface are allowed to throw
     * arbitrary <code>Exception</code>s which will be caught by the
     * caller
	 */
	V get(T bean) throws Exception;
	

	/**
	 * Gets the value of the property from a bean as a string.
	 * @return String representation of the value for the given bean 
	 * @throws Exception - Implementations of this interface are allowed to throw
     * arbitrary <code>Exception</code>s which will be caught by the
     * caller
	 */
	String getAsText(T bean) throws Exception;
	
	
	
	/**
	 * Format the given value to its string representation (pseudo value). Should
	 * return null if there is a raw value.
	 * @param value - the value to be formatted
	 * @return the string representation; or null if raw value
	 */
	String format(V value);
	
	
	
	/**
	 * Checks if the raw value of this property should be used for display
	 * @return true for raw values (e.g. Icons, Images); otherwise false
	 *         if the property should be formatted for display.
	 */
	boolean useRawValueForDisplay();
	
	
	
	/**
     * Property Editable?
     * @return true, if Property if editable
     */
	boolean isEditable();
}
