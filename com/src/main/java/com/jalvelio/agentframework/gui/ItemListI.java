/*
 * Contract for lists exposing selected items and point-driven selection bounds.
 */
package com.jalvelio.agentframework.gui;

import java.awt.Point;
import java.awt.Rectangle;

public interface ItemListI<T>
{
	public T[] getSelectedItems();
	
	public void updateSelectedItems(Point p);
	
	public Rectangle getSelectionBounds(Point p);
}
