package com.jalvelio.util.invoke.constructs;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation that collects the supplied items in a list that can later be retrieved.
 *
 */
public class CollectOperation<I> implements Operation<I>
{
    public Iterable<I> getItems()
    {
        // Returns the live backing list. Calling perform while it is being iterated makes that
        // iterator fail.
        return items;
    }
    
    
    public void perform(I input)
    {
        items.add(input);
    }
    

    private final List<I> items = new ArrayList<I>();
}
