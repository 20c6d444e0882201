package com.jalvelio.util.invoke.constructs;

import java.util.ArrayList;
import java.util.List;

/**
 * A consumer that simply collects items in a list so they can be retrieved later.
 *
 */
public class ListCollectingConsumer<T> implements Consumer<T>
{
    public List<T> getList()
    {
        // Returns the live backing list, so changes made by the caller and later consumes affect
        // each other.
        return list;
    }
    
    
    public void consume(T item)
    {
        list.add(item);
    }
    
    
    private final ArrayList<T> list = new ArrayList<T>();
}
