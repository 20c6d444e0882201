/*
 * Declares a no-argument supplier that, unlike ExExpression, throws no checked exception.
 */
package com.jalvelio.util.invoke.constructs.ex;

public interface Provider <T> {
	T get();
}
