package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.gui.ItemListI;
import com.jalvelio.agentframework.selection.beantable.BeanTableModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * This class adapts JTables to expose the {@link ItemListI} interface.
 *
 */
public class TableItemListAdapter<S, T> implements ItemListI<T> 
{
	private final JTable source;
	private final Class<T> beanClass;

	/**
	 * Create an adapter for the specified table
	 * @param source The table for which this adapter is constructed
	 * @param beanClass The class used to populate the table. Used to verify that the elements in the backing model are instances of the bean class.
	 */
	public TableItemListAdapter(JTable source, Class<T> beanClass)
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
		int[] selected = source.getSelectedRows();
		if ((selected == null) || (selected.length == 0))
		{
			// An empty selection gives an empty array of beanClass, never null.
			return (T[]) Array.newInstance(beanClass, 0);
		}
		List<T> result = new ArrayList<T>(selected.length);
		try
		{
			TableModel model = source.getModel();
			// Bean models supply the row object directly. Null rows are skipped, and any bean of
			// another type fails the whole call.
			if (model instanceof BeanTableModel)
			{
				BeanTableModel<S, T> beanModel = (BeanTableModel<S, T>) model;
				for (int sel : selected)
				{
					T i = beanModel.get(sel);
					if (i != null)
					{
						if (beanClass.isInstance(i))
						{
							result.add(i);
						}
						else
						{
							throw new IllegalStateException("Beans in table model are expected to be instances of " + beanClass.getName());
						}
					}
				}
			}
			else
			{
				int colCount = model.getColumnCount();
				for (int sel : selected)
				{
					Object i = model.getValueAt(sel, 0);
					// Otherwise column 0 holds the item. If beanClass is an array type, such as
					// Object[], the item is built from the values of all columns in the row.
					if (beanClass.isInstance(i))
					{
						result.add((T) i);
					}
					else if (beanClass.isArray())
					{
						// build an array holding all column values of the row
						i = Array.newInstance(beanClass.getComponentType(), colCount);
						for (int col = 0; col < colCount; col++)
						{
							Array.set(i, col, model.getValueAt(sel, col));
						}
						result.add((T) i);
					}
					else
					{
						throw new IllegalStateException("Objects in column 0 of table model are expected to be instances of " + beanClass.getName());
					}
				}
			}
			return result.toArray((T[]) Array.newInstance(beanClass, result.size()));
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// An index outside the model is logged and yields an empty array rather than a partial
			// result.
			Logger.getRootLogger().error("Failed to get selected items.", e);
			return (T[]) Array.newInstance(beanClass, 0);
		}
	}

	@Override
	/**
	 * @inheritDoc
	 */
	public Rectangle getSelectionBounds(Point selectionPoint) 
	{
		try
		{
			int[] rows = source.getSelectedRows();
			if ((rows == null) || (rows.length == 0))
			{
				return null;
			}
			// Each candidate spans the whole row, from the first to the last column. The first
			// selected row containing the point wins.
			for (int row : rows)
			{
				Rectangle cell0 = source.getCellRect(row, 0, false);
				Rectangle celln = source.getCellRect(row, source.getColumnCount() - 1, false);
				if ((cell0 == null) && celln.contains(selectionPoint))
				{
					return celln;
				}
				if ((celln == null) && cell0.contains(selectionPoint))
				{
					return cell0;
				}
				Rectangle rect = cell0.union(celln);
				if (rect.contains(selectionPoint))
				{
					return rect;
				}
			}
		}
		catch (Exception e)
		{
			// ignore
		}
		// Null means the point lies outside every selected row, or an exception occurred.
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
		// A point inside the current selection leaves it unchanged, so a multi-row selection is
		// kept.
		Rectangle sel = getSelectionBounds(selectionPoint);
		if ((sel != null) && sel.contains(selectionPoint))
		{
			return;
		}
		int row = source.rowAtPoint(selectionPoint);
		// a negative row means an empty area of the table
		if (row >= 0)
		{
			ListSelectionModel selModel = source.getSelectionModel();
			// Otherwise the selection is replaced by the single row under the point.
			selModel.setSelectionInterval(row, row);
		}
	}
}
