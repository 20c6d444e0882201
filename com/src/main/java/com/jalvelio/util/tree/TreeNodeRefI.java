package com.jalvelio.util.tree;

/**
 * A reference to a tree node, holding the path to it.
 */
public interface TreeNodeRefI<T>
{
    /**
     * Trees.getNodeFromPath treats element 0 as the root and skips it.
     */
    public String[] getPath();
    
    /**
     * Provide a tree node represented by this object. 
     * @return the referenced node
     */
    public T resolve();
}
