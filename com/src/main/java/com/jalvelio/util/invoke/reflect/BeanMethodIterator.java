/*
 * Collects, once in the constructor, the methods of a class that match the bean getter or setter
 * shape, then iterates over that fixed list. Each iterator() call starts again from the beginning
 * of the list.
 */
package com.jalvelio.util.invoke.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the bean getters or setters of a class: public instance methods named get* or is*
 * without parameters and with a result (getClass excluded), or named set* with one parameter.
 */
public class BeanMethodIterator implements Iterable<Method> {

	public enum Filter {
		GETTERS, SETTTERS
	}

	public enum Scope {
		/** Only the methods the class declares itself */
		THIS_CLASS_ONLY,
		/** Also the public methods inherited from superclasses and interfaces */
		PARENTS_ALSO
	}

	private final List<Method> methods = new ArrayList<Method>();

	public BeanMethodIterator(Class<?> cl, Filter filter, Scope scope) {
		// getDeclaredMethods also returns non-public methods, which the check below drops.
		// getMethods returns only public methods but adds inherited ones.
		Method[] candidates = scope == Scope.THIS_CLASS_ONLY ? cl.getDeclaredMethods() : cl.getMethods();
		for (Method m : candidates) {
			int mod = m.getModifiers();
			// Bridge methods repeat a declared method with a wider type.
			if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || m.isBridge()) {
				continue;
			}
			if (filter == Filter.GETTERS ? isGetter(m) : isSetter(m)) {
				methods.add(m);
			}
		}
	}

	private static boolean isGetter(Method m) {
		String n = m.getName();
		// The name must continue past its prefix: "get" and "is" alone do not count, "isValid"
		// does. An is-method may return any non-void type, not only boolean.
		return m.getParameterTypes().length == 0 && m.getReturnType() != void.class
				&& ((n.startsWith("get") && n.length() > 3) || (n.startsWith("is") && n.length() > 2))
				&& !n.equals("getClass");
	}

	private static boolean isSetter(Method m) {
		String n = m.getName();
		return m.getParameterTypes().length == 1 && n.startsWith("set") && n.length() > 3;
	}

	@Override
	public Iterator<Method> iterator() {
		return methods.iterator();
	}
}
