package com.jalvelio.util.invoke.constructs;

/**
 * Operation that counts the number of times it has been invoked.
 *
 */
public class CountOperation<I> implements Operation<I>
{
    public int getCount()
    {
        return count;
    }

    public void perform(I input)
    {
        // Counts every call, null inputs included. The int wraps negative after Integer.MAX_VALUE
        // calls.
        count++;
    }

    private int count = 0;
}
