package com.jalvelio.util.invoke.constructs;

/**
 * A Function that can get and set a value.
 *
 */
public interface Accessor<T> extends Getter<T>, Setter<T>
{
}
