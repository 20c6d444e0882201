/*
 * Immutable holder of a left and a right value, either of which may be null.
 */
package com.jalvelio.util.invoke.constructs;

/**
 * Two values held together.
 */
public class Pair<L, R>
{
    public Pair(L left, R right)
    {
        this.left = left;
        this.right = right;
    }

    public L getLeft()
    {
        return left;
    }

    public R getRight()
    {
        return right;
    }

    private final L left;
    private final R right;
}
