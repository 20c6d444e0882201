package com.jalvelio.util.tree;

/**
 * Tree interface whose implementations should be released with a `close()` call.
 */
public interface TreeI2<T> extends TreeI<T>
{
    /**
     * Callers should call this once they stop using the tree.
     */
    void close();
}
