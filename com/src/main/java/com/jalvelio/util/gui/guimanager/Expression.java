/*
 * Value of type T computed on demand; each call to evaluate may compute it anew.
 */
package com.jalvelio.util.gui.guimanager;

/**
 * A value computed on demand, e.g. a condition on the current state of a form.
 */
public interface Expression<T> {

	T evaluate();
}
