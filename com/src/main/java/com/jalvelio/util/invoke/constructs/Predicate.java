package com.jalvelio.util.invoke.constructs;

/**
 * Predicate evaluator.
 * 
 * <p>The object evaluates the provided input and returns a boolean value.
 */
public interface Predicate<T> extends Transform<T,Boolean>
{
}
