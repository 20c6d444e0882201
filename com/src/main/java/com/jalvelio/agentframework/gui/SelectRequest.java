package com.jalvelio.agentframework.gui;

import java.lang.reflect.Array;

import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.SelectionFlagSet;

/**
 * This class represents a request to select or deselect a selectable item.<br>
 * When specifying items, either a single item should be specified, or an array of items, not both. 
 */
public class SelectRequest<T extends Selectable>
{
	private final Object source;
	private final T[] items;
	private final SelectResponseListenerI<T> listener;
	private final boolean deselect;
	private SelectionFlagSet selection;
	
	/**
	 * 
	 * @param source The object sending this request (normally 'this')
	 * @param items The items to select
	 * @param selection The new selection status of these items
	 * @param listener An object that should be notified when the request is satisfied
	 */
	public SelectRequest(Object source, T[] items, SelectionFlagSet selection, SelectResponseListenerI<T> listener)
	{
		super();
		this.source = source;
		this.items = items;
		this.selection = selection;
		this.listener = listener;
		// Giving a selection makes this a select request, never a deselect.
		deselect = false;
	}
	

	public SelectRequest(Object source, T item, SelectionFlagSet selection, SelectResponseListenerI<T> listener)
	{
		this(source, toArray(item), selection, listener);
	}

	public SelectRequest(Object source, T[] items, SelectResponseListenerI<T> listener)
	{
		super();
		this.source = source;
		this.items = items;
		this.selection = null;
		this.listener = listener;
		// Giving no selection makes this a deselect-tree request, and its selection starts null.
		deselect = true;
	}

	public SelectRequest(Object source, T item, SelectResponseListenerI<T> listener)
	{
		this(source, toArray(item), listener);
	}
	
	/**
	 * Varargs wraps one item into a one-element array.
	 */
	@SuppressWarnings("unchecked")
	private static <X extends Selectable> X[] toArray(X...items)
	{
		if (items.length != 1 || items[0] == null)
			return items;
		X[] array = (X[])Array.newInstance(items[0].getClass(), 1);
		array[0] = items[0];
		return array;
	}

	public Object getSource()
	{
		return source;
	}
	
	/**
	 * This method can only be used when the item count is 1.
	 * @return The single item
	 */
	public T getItem()
	{
		// Throws if items is null or does not hold exactly one item.
		if (items == null || items.length != 1)
			throw new IllegalStateException("Item count must be 1 for this method to be used");
		return items[0];
	}


	/**
	 * @return An array of the items. This method can also be used when there is only one item (so there is no need to call {@link #getItem()}).
	 */
	public T[] getItems()
	{
		if (items == null)
			return (T[])new Selectable[0];
		return items;
	}

	public SelectionFlagSet getSelection()
	{
		return selection;
	}

	/**
	 * @return True iff this is a deselect tree operation
	 */
	public boolean deselectTree()
	{
		return deselect;
	}
	
	/**
	 * A recipient may replace the selection before it answers.
	 */
	public void setSelection(SelectionFlagSet selection)
	{
		this.selection = selection;
	}

	/**
	 * This method should be called when the change has been applied. It notifies the {@link SelectResponseListenerI} object passed in the constructor.
	 */
	public void notifyComplete()
	{
		// The listener is optional. With null, nobody is notified.
		if (listener != null)
			listener.responseReceived(this);
	}

	/**
	 * This method should be called when the change could not be applied. It notifies the {@link SelectResponseListenerI} object passed in the constructor.
	 * @param e The exception indicating why the change could not be applied
	 */
	public void notifyFail(Exception e)
	{
		if (listener != null)
			listener.requestFailed(this, e);
	}
}
