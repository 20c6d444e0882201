/*
 * Declares a binary operator that evaluates a left and a right expression into one value of type
 * T.
 */
package com.jalvelio.util.gui.guimanager;

/**
 * Combines two expressions into one value.
 */
public interface Operator<T> {

	T evaluate(Expression<T> left, Expression<T> right);
}
