package com.jalvelio.agentframework.gui.backupselectiontree;

/**
 * Interface defining methods to interact with a component that will populate the
 * tree nodes
 *
 * For example, let's say that the job of {@link TreeNodeLoader} is to
 * walk through a file system, starting at a root. Then
 * {@link #startChildrenLoad(Object, TreeNodeLoadListener)} should
 * deliver the children of a parent.
 */
public interface TreeNodeLoader<T>
{
    /**
     * Start loading the children of <code>parent</code>.
     * @param parent The parent for whom to get the children.
     * @param loadListener The interface through which to set the children.
     */
    public void startChildrenLoad(T parent, TreeNodeLoadListener<T> loadListener);

	/**
     * The loader may implement some sort of cache mechanism for children of the <code>parent</code>.
     * This method should cause it to forget those entries, so that future calls to
     * {@link #startChildrenLoad(Object, TreeNodeLoadListener)} should rebuild a complete children list.
     * @param parent Drop cache for this parent and its children.
     */
    public void dropCache(T parent);

}
