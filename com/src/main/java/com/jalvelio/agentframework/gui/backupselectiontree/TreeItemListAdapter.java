package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.gui.ItemListI;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Adapts JTrees to expose the {@link ItemListI} interface.
 *
 */
public class TreeItemListAdapter<T> implements ItemListI<T> 
{
	private final JTree source;
	private final Class<T> beanClass;
	
	/**
	 * Create a tree adapter.
	 * @param source The tree to expose.
	 * @param beanClass The bean class used when populating the tree.
	 */
	public TreeItemListAdapter(JTree source, Class<T> beanClass)
	{
		this.source = source;
		this.beanClass = beanClass;
	}
	
	@Override
	/**
	 * @inheritDoc
	 */
	public T[] getSelectedItems() 
	{
		TreePath[] paths = source.getSelectionPaths();
		if ((paths == null) || (paths.length == 0))
		{
			// An empty selection gives an empty array of beanClass, never null.
			return (T[]) Array.newInstance(beanClass, 0);
		}
		List<T> result = new ArrayList<T>(paths.length);
		/* The bean may be the path itself, its last component, or the user object
		 * of a DefaultMutableTreeNode as last component.
		 */
		for (TreePath treePath : paths)
		{
			if (beanClass.isInstance(treePath))
			{
				result.add((T) treePath);
			}
			else
			{
				Object node = treePath.getLastPathComponent();
				if (beanClass.isInstance(node)) 
				{
					result.add((T) node);
				}
				else
				{
					if (node instanceof DefaultMutableTreeNode) 
					{
						node = ((DefaultMutableTreeNode) node).getUserObject();
					}
					if (beanClass.isInstance(node))
					{
						result.add((T) node);
					}
					else
					{
						// Null nodes or user objects are skipped. Any other non-matching object
						// fails the whole call.
						if (node != null)
						{
							throw new IllegalStateException("Could not get object of type " + beanClass.getName() + " from tree");
						}
					}
				}
			}
		}
		return result.toArray((T[]) Array.newInstance(beanClass, result.size()));
	}

	@Override
	/**
	 * @inheritDoc
	 */
	public Rectangle getSelectionBounds(Point selectionPoint) 
	{
		try
		{
			TreePath[] selected = source.getSelectionPaths();
			if ((selected == null) || (selected.length == 0))
			{
				return null;
			}
			for (TreePath treePath : selected)
			{
				// getPathBounds returns null for a path that is not shown, such as one under a
				// collapsed parent, so such paths are skipped.
				Rectangle rect = source.getPathBounds(treePath);
				if ((rect != null) && rect.contains(selectionPoint))
				{
					return rect;
				}
			}
		}
		catch (Exception e)
		{
			// ignore
		}
		// Null means the point lies outside every selected path, or an exception occurred.
		return null;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void updateSelectedItems(Point selectionPoint)
	{
		if (selectionPoint == null)
		{
			return;
		}
		Rectangle sel = getSelectionBounds(selectionPoint);
		if ((sel != null) && sel.contains(selectionPoint))
		{
			return;
		}
		// A point below the last row still selects the nearest path, unlike the table adapter,
		// which ignores empty areas.
		TreePath treePath = source.getClosestPathForLocation(selectionPoint.x, selectionPoint.y);
		source.setSelectionPath(treePath);
	}

}
