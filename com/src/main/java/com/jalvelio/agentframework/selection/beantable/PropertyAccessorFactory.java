package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.util.type.Cast;

import java.awt.Image;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.swing.Icon;

/**
 * Creates reflection based property accessors for bean classes
 */
public class PropertyAccessorFactory
{
	/**
	 * Masking with PUBLIC|STATIC and requiring exactly PUBLIC accepts public instance members
	 * only. Other modifiers such as final are ignored.
	 */
	private static final int MODIFIER_FILTER = Modifier.PUBLIC | Modifier.STATIC;
	
	private static final int MODIFIER_EXPECTED = Modifier.PUBLIC;
	
	
	
	/**
	 * This is created lazily on the first getInstance call.
	 */
	private static PropertyAccessorFactory instance;
	
	
	
	private PropertyAccessorFactory() {}
	
	
	
	public static PropertyAccessorFactory getInstance() {
		if (instance == null)
			instance = new PropertyAccessorFactory();
		return instance;
	}
	
	
	
	/**
	 * Get a bean property accessor for a given class.
	 * @param beanClass - the class to get a property accessor for (required)
	 * @param propertyName - the property name (required)
	 * @return the PropertyAccessor for that bean
	 * @throws NoSuchFieldException if neither a get method nor a field exists for the property
	 */
	@SuppressWarnings("unchecked")
	public <T> PropertyAccessor<T,Object> getAccessor(Class<T> beanClass,
									                        String propertyName)
		throws NoSuchFieldException
	{
		if (beanClass == null)
			throw new IllegalArgumentException("Bean class is required");
		
		Method getter = null;
		Field field = null;
		
		// try getting the field for this property name
		try {
			// A missing or rejected field is not fatal here. It only matters if the getter is also
			// missing.
			field = getPropertyField(beanClass, propertyName);
		} catch (Exception unused) {}
		
		// try getting the getter/getxxx method and verify that the method is public & not static
		try {
			// When both a getter and a field exist, the getter wins for reading and for the value
			// type.
			getter = getPropertyReadMethod(beanClass, propertyName);
		} catch (Exception e) {
			
			// fail completely if there is no field and no bean method
			if (field == null)
				throw new NoSuchFieldException("Could not find a bean get method for "
						                        + beanClass.getName() + "#" + propertyName);
		}
		
		// get the value type - return type for the get method if exists otherwise field type
		Class<?> type = getValueClass(getter, field);
		
		// get the write method but it's ok if it doesn't exist
		Method setter = null;
		try {
			// The setter lookup uses the getter or field type. A null setter leaves writes to the
			// field, if there is one.
			setter = getPropertyWriteMethod(beanClass, type, propertyName);
		} catch (Exception unused) {}
		
		// The type can be a primitive class such as int.class when the getter returns int.
		return new DefaultPropertyAccessor<T,Object>(getter, setter, field, (Class<Object>)type);
	}
	
	
	
	/**
	 * Normalizes a property name for identifying a bean method
	 */
	public static String normalize(String propertyName)
	{
		// Null, empty or whitespace-only names give null. Otherwise the name is trimmed and
		// lower-cased, e.g. " Size " gives "size".
		if (propertyName == null)
			return null;
		
		propertyName = propertyName.trim().toLowerCase();
		return propertyName.length() > 0 ? propertyName : null;
	}
	
	
	
	/**
	 * Extract the method name for a given type of access and property name
	 */
	private String getMethodName(String prefix, String propertyName, String defaultMethodName)
	{
		// get and analyze the access method (get, set)
		prefix = prefix != null ? prefix.trim().toLowerCase() : "get"; 
		
		// trim the property name, fall back to the default method name if empty
		if (propertyName != null)
			propertyName = propertyName.trim();
		// A null or blank name returns defaultMethodName unchanged. Otherwise "get" and "size"
		// give "getSize", and a null prefix is treated as "get".
		if (propertyName == null || propertyName.length() == 0)
			return defaultMethodName;
		
		// return the method name: <get,set>MethodPrefix-First-Upper-Char
		return prefix + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
	}
	
	
	
	/**
	 * Verifies that this method is a valid method for value access.
	 * @param method - the method to test
	 * @return the passed method if OK
	 * @throws SecurityException if the passed method is not a valid accessor method
	 */
	private Method verifyAccess(Method method)
	{
		// must be a public method with no assigned static modifier
		
		// make sure it is not a static method or at least does not
		// conflict with the expected modifier
		if ((method.getModifiers() & MODIFIER_FILTER) == MODIFIER_EXPECTED)
			return method;
		
		// Rejection is signalled by a SecurityException. Callers catch it and fall back to a
		// case-insensitive scan.
		throw new SecurityException("Method "
										+ method.getDeclaringClass().getName()
										+ "#" + method.toGenericString()
										+ " is not a value property method");
	}
	
	
	
	/**
	 * Return a formatted name for a field
	 */
	private static String format(Field field, Object bean)
	{
		// The runtime class of the bean is used when a bean is given; otherwise the field's
		// declaring class is used.
		return (bean != null ? bean.getClass() : field.getDeclaringClass()).getName()
			    + "#" + field.getName();
	}
	
	
	
	/**
	 * Return a formatted name for a method
	 * @param name - the method name to format
	 * @param beanClass - the class to get the method for (optional)
	 * @param bean - the object to get the method for (optional)
	 * @param isMethod - indicates a method by appending () (otherwise formatting as a field)
	 */
	private String format(String name, Class<?> beanClass, Object bean, boolean isMethod)
	{
		// "?" stands in when neither bean nor class is known. For example, ("getSize", Foo.class,
		// null, true) gives "<Foo's name>#getSize()".
		return (bean != null ? bean.getClass().getName()
				             : (beanClass != null ? beanClass.getName() : "?"))
			    + "#" + name + (isMethod ? "()" : "");
	}
	
	
	
	/**
	 * Verifies that this field is a valid field for value access.
	 * @param field - the field to test
	 * @return the passed field if OK
	 * @throws SecurityException if the passed field is not a valid value property
	 */
	private Field verifyAccess(Field field)
	{
		// field needs to be a public non-static member as well - final is still ok
		
		if ((field.getModifiers() & MODIFIER_FILTER) == MODIFIER_EXPECTED)
			return field;
		
		throw new SecurityException("Field " + format(field, null)
				                       + " is not a valid property field");
	}
	
	
	
	/**
	 * Method instance that matches the given name and access type. Returns the matching public method.
	 * @param beanClass - the class to look for the method
	 * @param methodName - the fully qualified method name
	 * @return the first method found matching the given name
	 * @throws NoSuchMethodException if no method is found
	 */
	private Method findReadMethod(Class<?> beanClass, String methodName)
		throws NoSuchMethodException
	{
		// find first matching read method, no args
		for (Method m : beanClass.getMethods()) {
			try {
				// The name match ignores case and requires zero parameters. Candidates rejected by
				// verifyAccess are skipped, so the scan goes on to the next public method.
				if (m.getName().equalsIgnoreCase(methodName)
					&& m.getParameterTypes().length == 0)
				{
					return verifyAccess(m);
				}
			} catch (Exception unused) {}
		}
		
		// This is reached when no public, non-static, no-argument method matches the name in any
		// case.
		throw new NoSuchMethodException("Public method "
									+ format(methodName, beanClass, null, true)
									+ " does not exist or is invalid");
	}
	
	
	
	/**
	 * Test if a super class of sub class
	 * @param superClass - the super class to test against
	 * @param subClass - the sub class to test
	 * @return true if a superclass
	 */
	public static boolean isSuperClass(Class<?> superClass, Class<?> subClass)
	{
		// follow the sub-class's ancestry to see if a match
		for (; subClass != null; subClass = subClass.getSuperclass()) {
			// This compares identity along the superclass chain only, so interfaces never match. A
			// class counts as its own superclass.
			if (superClass == subClass)
				return true;
		}
		
		return false;
	}
	
	
	
	
	/**
	 * Get the valid method to read the property. Throws a NoSuchMethodException if none found.
	 */
	private Method getPropertyReadMethod(Class<?> beanClass, String propertyName)
		throws NoSuchMethodException
	{
		// get the method name for this property
		String methodName = getMethodName("get", propertyName, "toString()");
		
		// if failed to find a get method locate one manually
		try {
			// getMethod is exact and case-sensitive. On failure, the scan retries ignoring case,
			// e.g. property "url" builds "getUrl" but still finds getURL.
			return verifyAccess(beanClass.getMethod(methodName));
		} catch (SecurityException e) {
			return findReadMethod(beanClass, methodName);
		} catch (NoSuchMethodException e) {
			return findReadMethod(beanClass, methodName);
		}
	}
	
	
	
	/**
	 * Get the class for the value property - based on the getter or field type
	 */
	private Class<?> getValueClass(Method getter, Field field)
	{
		// The getter's return type takes precedence over the field type. Object is used when
		// neither exists.
		if (getter != null && getter.getReturnType() != null)
			return getter.getReturnType();
		if (field != null)
			return field.getType();
		return Object.class;
	}
	
	
	
	/**
	 * Method instance that matches the given name and access type. Returns the matching public method.
	 * @param beanClass - the class to look for the method
	 * @param methodName - the fully qualified method name
	 * @return the first method found matching the given name, or null if none
	 */
	private Method findWriteMethod(Class<?> beanClass, String methodName, Class<?> valueClass)
	{
		// A null value type falls back to Object, so only Object parameters match in the first
		// pass.
		if (valueClass == null)
			valueClass = Object.class;
		
		// find first matching write method with exactly the value type as its single arg
		for (Method m : beanClass.getMethods()) {
			try {
				// The exact-type pass runs first, so setValue(String) wins over setValue(Object)
				// for a String property.
				if (m.getName().equalsIgnoreCase(methodName)
					&& m.getParameterTypes().length == 1
					&& m.getParameterTypes()[0] == valueClass)
				{
					return verifyAccess(m);
				}
			} catch (Exception unused) {}
		}
		
		// find first matching write method whose single arg is a super class of the value type
		for (Method m : beanClass.getMethods()) {
			try {
				// The second pass accepts a parameter whose class is on the value type's
				// superclass chain.
				if (m.getName().equalsIgnoreCase(methodName)
					&& m.getParameterTypes().length == 1
					&& isSuperClass(m.getParameterTypes()[0], valueClass))
				{
					return verifyAccess(m);
				}
			} catch (Exception unused) {}
		}
		
		// Write access is optional, so a miss returns null rather than throwing.
		return null; 
	}
	
	
	
	/**
	 * Write method is optional. Returns null if no matching method was found.
	 */
	private Method getPropertyWriteMethod(Class<?> beanClass,
			                              Class<?> valueClass,
			                              String propertyName)
	{
		// get the method name for this property
		String methodName = getMethodName("set", propertyName, null);
		
		// if failed to find a set method locate one manually
		try {
			return verifyAccess(beanClass.getMethod(methodName));
		} catch (SecurityException e) {
			return findWriteMethod(beanClass, methodName, valueClass);
		} catch (NoSuchMethodException e) {
			return findWriteMethod(beanClass, methodName, valueClass);
		}
	}
	
	
	
	/**
	 * Finds a field by property name
	 */
	private Field findField(Class<?> beanClass, String propertyName)
		throws NoSuchFieldException
	{
		// getFields includes inherited public fields. Names are compared ignoring case.
		for (Field f : beanClass.getFields()) {
			try {
				if (f.getName().equalsIgnoreCase(propertyName))
					return verifyAccess(f);
			} catch (Exception unused) {}
		}
		
		throw new NoSuchFieldException("Public field "
										   + format(propertyName, beanClass, null, false)
										   + " does not exist or is invalid");
	}
	
	
	
	/**
	 * @throws NoSuchFieldException if no field found or if field doesn't match criteria
	 */
	private Field getPropertyField(Class<?> beanClass, String propertyName)
		throws NoSuchFieldException
	{
		try {
			// An exact-name lookup comes first, with a case-insensitive scan as the fallback.
			return verifyAccess(beanClass.getField(propertyName));
		} catch (SecurityException e) {
			return findField(beanClass, propertyName);
		} catch (NoSuchFieldException e) {
			return findField(beanClass, propertyName);
		}
	}
	
	
	
	/**
	 * Accessor backed by a bean get/set method and/or a public field
	 */
	protected static class DefaultPropertyAccessor<T,V> extends AbstractPropertyAccessor<T,V>
	{
		/**
		 * When created by getAccessor, at least one of getter and field is non-null. The setter
		 * may be null.
		 */
		private final Method getter;
		private final Method setter;
		private final Field field;
		private final Class<V> type;
		
		
		
		public DefaultPropertyAccessor(Method getter, Method setter, Field field, Class<V> type)
		{
			this.getter = getter;
			this.setter = setter;
			this.field = field;
			this.type = type;
		}
		
		
		
		/* (non-Javadoc)
		 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#get(java.lang.Object)
		 */
		@Override
		public V get(Object bean) throws Exception {
			
			// A null bean yields null rather than an exception.
			if (bean == null)
				return null;
			
			// The getter is preferred over the field whenever both exist.
			if (getter != null)
				return Cast.cast(getter.invoke(bean), type);
			
			if (field != null)
				return Cast.cast(field.get(bean), type);
			
			throw new Exception("No get method or field definition exists for property");
		}



		/* (non-Javadoc)
		 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#useRawValueForDisplay()
		 */
		@Override
		public boolean useRawValueForDisplay() {
			// These are exact class comparisons, so a subtype such as ImageIcon is formatted
			// rather than shown raw.
			if (this.getType() == Icon.class)
				return true;

			if (this.getType() == Image.class)
				return true;

			return false;
		}



		public String format(String value) {
			return Cast.format(value);
		}



		/* (non-Javadoc)
		 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#getType()
		 */
		@Override
		public Class<V> getType() {
			return type;
		}
		
		
		
		/* (non-Javadoc)
		 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#set(java.lang.Object, java.lang.Object)
		 */
		@Override
		public void set(T bean, V value) throws Exception
		{
			if (setter != null) {
				// The setter path converts the value with Cast first, while the field path below
				// assigns it as is.
				setter.invoke(bean, Cast.cast(value, type));
			} else if (field != null) {
				field.set(bean, value);
			} else {
				throw new Exception("Property is read-only");
			}
		}
		
		
		
		/* (non-Javadoc)
		 * @see com.jalvelio.agentframework.selection.beantable.AbstractPropertyAccessor#isEditable()
		 */
		@Override
		public boolean isEditable()
		{
			// allow setter override but blocked by immutable field
			if (setter != null)
				return true;
			
			// Without a setter, the property is editable only through a non-final field.
			return field != null && (field.getModifiers() & Modifier.FINAL) == 0;
		}
	}
	
	
	
	/**
	 * Accessor that always returns a fixed default value
	 */
	public static class DummyPropertyAccessor<T,V> extends AbstractPropertyAccessor<T,V>
	{
		/**
		 * get returns this value for every bean, ignoring the bean itself.
		 */
		private final V defaultValue;
		
		
		
		public DummyPropertyAccessor(V defaultValue)
		{
			this.defaultValue = defaultValue;
		}
		
		
		
		public DummyPropertyAccessor()
		{
			this.defaultValue = null;
		}
		

		
		/* (non-Javadoc)
		 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#get(java.lang.Object)
		 */
		@Override
		public V get(T bean) throws Exception
		{
			return defaultValue;
		}
		
		
		
		/* (non-Javadoc)
		 * @see com.jalvelio.agentframework.selection.beantable.PropertyAccessor#getType()
		 */
		@Override
		public Class<V> getType()
		{
			return null;
		}
	}
}
