package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.backupselectiontree.DataLoadListener;
import com.jalvelio.agentframework.gui.backupselectiontree.DataLoader;
import com.jalvelio.agentframework.gui.backupselectiontree.SortOrder;
import com.jalvelio.agentframework.gui.tasks.TaskFinishedCallBack;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionUtils;
import com.jalvelio.util.text.StringUtils;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Table model whose rows are beans of type T, loaded as children of a parent of type S through a
 * DataLoader. Each BeanTableColumn maps a bean to one cell.
 */
public class BeanTableModel<S, T> extends AbstractTableModel {

	/** Log for this class. */
	private static final Logger log = Logger
			.getLogger(BeanTableColumn.class);

	private static final int BATCH_SIZE = 50;

	/**
	 * Both locks are static, so every instance of this model shares them.
	 */
	private static final Object SELECTION_LOCK = new Object();
	private static final Object DATA_LOCK = new Object();

	/** Contains data in accordinance with {@link #columns}. */
	private final ArrayList<T> data = new ArrayList<T>();

	/** Actual model columns. */
	private final ArrayList<BeanTableColumn<T>> columns = new ArrayList<BeanTableColumn<T>>(
			10);

	/** Class of the beans in this table model. */
	private final Class<T> beanClass;

	/** Determines if tabular data is editable. */
	private final boolean editable;

	/**
	 * Indicates which column of the GUI is a sorting column.
	 */
	private BeanTableColumn<T> sortColumn;

	/**
	 * Data loader. Loads the rows for a given parent.
	 */
	private DataLoader<S, T[]> loader;

	/**
	 * Indicates that all new rows that are added with the current listener need
	 * to be deselected
	 */
	private boolean deselectNewRows = false;

	/**
	 * Indicates that all new rows that are added with the current listener must
	 * be customly selected
	 */
	private boolean updateRowSelection = false;

	/**
	 * Specifies the custom NodeFlag set that should be applied to the new rows
	 */
	private Set<NodeFlag> newRowSelection;

	/**
	 * Received data and display change notifications.
	 *
	 * It is assumed that this table listens to single {@link DataLoader} at any
	 * moment, so adding and/or removing multiple loaders is not supported.
	 */
	private BeanTableModel<S, T>.LoadListener activeLoadListener;

	/**
	 * Node that children are being loaded for this table. {@code null} value
	 * indicates that table content is empty and no children are loaded.
	 */
	private S activeParent;

	/**
	 * Indicates that the sort column or sort order has been changed.
	 */
	private boolean sortOrderChanged = false;

	/**
	 * Constructor.
	 *
	 * @param beanClass Class of the beans in this table model. Must not be
	 *          {@code null}.
	 * @param editable Determines if tabular data is editable.
	 */
	public BeanTableModel(Class<T> beanClass, boolean editable) {
		// beanClass is not checked here, but addColumn dereferences it.
		this.beanClass = beanClass;
		this.editable = editable;
	}

	/**
	 * Constructor. Creates read-only table model.
	 *
	 * @param beanClass Class of the beans in this table model. Must not be
	 *          {@code null}.
	 */
	public BeanTableModel(Class<T> beanClass) {
		this(beanClass, false);
	}

	/**
	 * Class of the beans in this table model. Must not be {@code null}.
	 */
	public Class<T> getBeanClass() {
		return beanClass;
	}

	/**
	 * Sets the data loader that loads the rows for a given parent.
	 */
	public void setLoader(DataLoader<S, T[]> loader) {
		this.loader = loader;
	}

	/**
	 * Returns the data loader.
	 *
	 * @throws IllegalStateException if no loader is set.
	 */
	public DataLoader<S, T[]> getLoader() {
		DataLoader<S, T[]> result = loader;
		if (loader == null) {
			throw new IllegalStateException("No loader set for bean table");
		}
		return result;
	}

	/**
	 * Loads content from the {@link #activeParent} to the table model.
	 *
	 * Does not verify if previous content was loaded or not. This operation
	 * causes previous content to become invalid.
	 */
	public void refresh(TaskFinishedCallBack taskFinishedCallBack) {
		// Clearing activeParent first makes load treat the parent as new, so its same-parent
		// shortcut does not skip the reload.
		S parent = activeParent;

		// No children are loaded, nothing to refresh
		if (parent != null) {

			// Terminate active load listener and cause load to restart
			activeParent = null;

			load(parent, taskFinishedCallBack);
		}
	}

	/**
	 * Loads content from the {@code parentNode} to the table model.
	 *
	 * This operation causes previous content to become invalid.
	 */
	public void load(S parentNode, TaskFinishedCallBack taskFinishedCallBack) {
		BeanTableModel<S, T>.LoadListener listener;
		synchronized (DATA_LOCK) {
			// Each load resets the new-row selection mode. setNewRowSelection or deselectNewRows
			// must therefore be called after load to affect that load's rows.
			deselectNewRows = false;
			updateRowSelection = false;
			newRowSelection = null;
			if (activeLoadListener != null) {
				// Same parent is loaded, silently ignore
				if (parentNode == activeParent) {
					// The parent is compared by identity, not equals. The running listener keeps
					// delivering rows, and no new load is started.
					return;
				}

				// Terminate old listener
				activeLoadListener.terminate();
			}

			// Create new listener
			activeLoadListener = new LoadListener();

			// The old listener, once terminated, drops any rows still arriving for the previous
			// parent.
			activeParent = parentNode;
			// The loader is started after DATA_LOCK is released. A loader that waited for rows
			// delivered on another thread would otherwise block there, since addData takes the
			// same lock.
			listener = activeLoadListener;
		}

		// Clear table content
		clear();

		// Also do it outside of the lock
		getLoader().startChildrenLoad(parentNode, listener, taskFinishedCallBack);
	}

	/**
	 * Returns node that children are being loaded for this table.
	 *
	 * {@code null} value indicates that table content is empty and no children
	 * are loaded.
	 */
	public S getActiveParent() {
		return activeParent;
	}

	/**
	 * Appends user-supplied column to the table.
	 *
	 * @param column Column to be added. Must not be {@code null} and must have
	 *          {@link BeanTableColumn#getBeanClass() beanClass} that is same as
	 *          or inherited from table model {@link #getBeanClass() beanClass}.
	 *
	 * @throws IllegalArgumentException if the column is {@code null} or its
	 *           bean class does not match.
	 */
	public void addColumn(BeanTableColumn<T> column) {
		if (column == null) {
			throw new IllegalArgumentException("Column parameter is expected");
		}

		// The column bean class must equal the model bean class or be a subclass of it.
		if (!beanClass.isAssignableFrom(column.getBeanClass())) {
			throw new IllegalArgumentException("Column parameter bean class "
					+ "is expected to be the same or "
					+ "inherited from table model bean class");
		}

		synchronized (DATA_LOCK) {
			// Append column to collection of existing columns
			columns.add(column);
		}
	}

	/**
	 * Removes user-defined or user-supplied column.
	 *
	 * Nothing is happened if this {@code column} is not present
	 */
	public void removeColumn(BeanTableColumn<T> column) {
		if (column == null) {
			throw new IllegalArgumentException("Column parameter is expected");
		}

		synchronized (DATA_LOCK) {
			// Remove column from collection of existing columns
			columns.remove(column);
		}
	}

	/**
	 * Removes all columns from this table model. No notifications are sent to
	 * corresponding GUI table.
	 */
	public void removeAllColumns() {
		synchronized (DATA_LOCK) {
			columns.clear();
		}
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	/**
	 * Returns the column with specified index.
	 *
	 * @param columnIndex Index of the column to fetch. Should be positive and
	 *          less of current column count.
	 *
	 * @return Existing column or {@code null} if index is out of bounds.
	 */
	public BeanTableColumn<T> getColumn(int columnIndex) {
		synchronized (DATA_LOCK) {
			// Out-of-range indexes return null instead of throwing. Callers such as getValueAt and
			// getColumnName turn that into an empty cell or a placeholder.
			if ((columnIndex < 0) || (columnIndex >= columns.size())) {
				return null;
			}
			return columns.get(columnIndex);
		}
	}

	/**
	 * Fetches existing row
	 *
	 * @param rowIndex Index of the row to fetch. Should be positive and less
	 *          of current row count.
	 *
	 * @return Existing row or {@code null} if index is out of bounds.
	 */
	public T getRow(int rowIndex) {
		synchronized (DATA_LOCK) {
			if ((rowIndex < 0) || (rowIndex >= data.size())) {
				return null;
			}
			return data.get(rowIndex);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Runtime exceptions from a column getter are logged and the cell shows null, so one
		// failing bean does not stop the table from painting.
		try {
			BeanTableColumn<T> mgr = getColumn(columnIndex);
			if (mgr == null) {
				return null;
			}

			T bean = getRow(rowIndex);
			if (bean == null) {
				return null;
			}

			return mgr.getDisplayValue(bean);
		} catch (RuntimeException e) {
			System.err.println(BeanTableModel.class.getSimpleName() + ": "
					+ e.getClass().getSimpleName());
			log.warn("Exception", e);
			return null;
		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		BeanTableColumn<T> mgr = getColumn(columnIndex);
		if (mgr == null) {
			return;
		}

		final T bean = getRow(rowIndex);
		if (bean == null) {
			return;
		}

		// Write failures are logged and not rethrown to the table.
		try {
			mgr.setValue(bean, value);
		} catch (Exception e) {
			log.error("Could not write property value", e);
		}
	}

	@Override
	public int findColumn(String columnName) {
		// The argument is normalized through BeanTableColumn.normalize. A null result matches the
		// first column whose name is null. The first match wins; -1 means none.
		columnName = BeanTableColumn.normalize(columnName);

		synchronized (DATA_LOCK) {
			if (columnName == null) {
				for (int i = 0; i < columns.size(); i++) {
					if (columns.get(i).getName() == null) {
						return i;
					}
				}
			} else {
				for (int i = 0; i < columns.size(); i++) {
					if (columnName.equals(columns.get(i).getName())) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Extract column and check working with it
		BeanTableColumn<T> mgr = getColumn(columnIndex);

		// An unknown index reports Object.class, which getPreferredColumnSize maps to 50.
		return mgr != null ? mgr.getType() : Object.class;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// Extract column and check working with it
		BeanTableColumn<T> mgr = getColumn(columnIndex);

		return mgr != null ? mgr.getTitle() : "?";
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The model-wide editable flag is checked first; column editability counts only when it is
		// set.
		if (!editable) {
			return false;
		}

		// Extract column and check working with it
		BeanTableColumn<T> mgr = getColumn(columnIndex);

		return mgr != null ? mgr.isEditable() : false;
	}

	/**
	 * Returns array of columns.
	 *
	 * @return Array of available columns. May not be {@code null}.
	 */
	@SuppressWarnings({"nls", "unchecked"})
	public BeanTableColumn<T>[] getColumns() {
		synchronized (DATA_LOCK) {
			// This is a snapshot taken under the lock. Later adds or removes do not change the
			// returned array.
			return columns.toArray(new BeanTableColumn[columns.size()]);
		}
	}

	/**
	 * Returns the sorting column.
	 */
	public BeanTableColumn<T> getSortColumn() {
		synchronized (DATA_LOCK) {
			return sortColumn;
		}
	}

	/**
	 * Sets sort column explicitly.
	 */
	public void setSortColumn(int columnIndex, boolean ascending) {
		// An invalid index yields null and so clears the sort column. Unlike setSortColumn(int),
		// the previous column's order is not reset to NONE here.
		final BeanTableColumn<T> mgr = getColumn(columnIndex);

		synchronized (DATA_LOCK) {
			SortOrder order = SortOrder.valueOf(ascending);
			// Nothing changes when the column and its order are already as requested, or when both
			// the old and new column are null.
			if (sortColumn == mgr) {
				if ((sortColumn == null)
						|| (sortColumn.getSortOrder() == order)) {
					return;
				}
			}

			if (mgr != null) {
				mgr.setSortOrder(SortOrder.valueOf(ascending));
			}
			sortColumn = mgr;

			// Only marks the change. Rows are reordered by a later sort call.
			sortOrderChanged = true;
		}
	}

	/**
	 * Designates {@code columnIndex} as sort column. If it already is the sort
	 * column its sort order is reversed, otherwise it is sorted ascending.
	 */
	public void setSortColumn(int columnIndex) {
		final BeanTableColumn<T> mgr = getColumn(columnIndex);

		synchronized (DATA_LOCK) {
			// The previous sort column is set back to NONE so only one column carries a sort
			// order.
			if ((sortColumn != null) && (sortColumn != mgr)) {
				sortColumn.setSortOrder(SortOrder.NONE);
			}

			// Repeating the current column reverses its order, for example ASCENDING to
			// DESCENDING. A different column always starts ASCENDING.
			if ((mgr != null) && (sortColumn != null) && mgr.equals(sortColumn)) {
				mgr.setSortOrder(mgr.getSortOrder().reverse());
			} else if (mgr != null) {
				mgr.setSortOrder(SortOrder.ASCENDING);
			}

			sortColumn = mgr;
			sortOrderChanged = true;
		}
	}

	/**
	 * Sorts data in accordance with the table model.
	 */
	public void sortDataAndDisplay() {
		sort(false);
	}

	/**
	 * Sorts data in accordance with the table model.
	 *
	 * @param force If true sort will be performed always even if model sort
	 *          criteria has not changed.
	 */
	public void sort(boolean force) {
		synchronized (DATA_LOCK) {
			// If sort column to not changed ignore
			if (!force && !sortOrderChanged) {
				return;
			}

			// If no sort column or only single element
			BeanTableColumn<T> sort = sortColumn;
			// No column or fewer than two rows means nothing to reorder.
			if ((sort == null) || (data.size() <= 1)) {
				return;
			}

			// The column itself is the comparator. Collections.sort is stable, so rows that
			// compare equal keep their arrival order.
			Collections.sort(data, sort);

			// Run update of the GUI
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Notify GUI table that data in this table has changed
					fireTableDataChanged();
				}
			});
		}
	}

	/**
	 * Returns preferred size of the column by column type: wider for long
	 * texts.
	 *
	 * @param dataType Column data type to choose default from.
	 */
	public int getPreferredColumnSize(Class<?> dataType) {
		// Check for null, because types can come missing
		if ((dataType == null) || (dataType == Object.class)) {
			// Exact class matches are checked first, then the superclass is tried recursively.
			// Interfaces and Object end here. For example, AtomicInteger resolves through Number
			// to 80. java.util.Date resolves to 50, because only java.sql.Date is listed.
			return 50;
		}

		// Check for String type
		if (dataType == String.class) {
			return 150;
		}

		// Check for file type
		if (dataType == File.class) {
			return 150;
		}

		// Check for timestamps. Eventually the same check will be done in
		// hierarchy, but lets check for most important types now.
		if ((dataType == Long.class) || (dataType == Long.TYPE)) {
			return 75;
		}

		if ((dataType == Integer.class) || (dataType == Integer.TYPE)) {
			return 50;
		}

		if ((dataType == Short.class) || (dataType == Short.TYPE)) {
			return 40;
		}

		if ((dataType == Byte.class) || (dataType == Byte.TYPE)) {
			return 30;
		}

		if ((dataType == Double.class) || (dataType == Double.TYPE)) {
			return 80;
		}

		if ((dataType == Float.class) || (dataType == Float.TYPE)) {
			return 60;
		}

		if (dataType == Number.class) {
			return 80;
		}

		if ((dataType == Boolean.class) || (dataType == Boolean.TYPE)) {
			return 40;
		}

		if (dataType == Icon.class) {
			return 50;
		}

		if (dataType == Date.class) {
			return 100;
		}

		// Check all parents if default column types can be resolved from those
		return getPreferredColumnSize(dataType.getSuperclass());
	}

	/**
	 * Returns preferred size of the column by column's width or column type if
	 * not set.
	 *
	 * @param column Column to choose default size from.
	 */
	public int getPreferredColumnSize(BeanTableColumn<T> column) {
		int result = column.getPreferredWidth();

		// A positive width set on the column wins. Zero or a negative value falls back to the size
		// for the column type.
		return (result > 0) ? result : getPreferredColumnSize(column.getType());
	}

	/**
	 * Returns preferred size of the column by column type: wider for long texts.
	 *
	 * @param columnIndex Index of the column to fetch size by.
	 */
	public int getPreferredColumnSize(int columnIndex) {
		return getPreferredColumnSize(getColumn(columnIndex));
	}

	/**
	 * Returns preferred sizes of all columns.
	 */
	public int[] getPreferredColumnSizes() {
		BeanTableColumn<T>[] columns = getColumns();
		int i = 0;
		int[] result = new int[columns.length];
		for (BeanTableColumn<T> col : columns) {
			result[i++] = getPreferredColumnSize(col);
		}

		return result;
	}

	/**
	 * Returns {@code true} if size of this column should be considered fixed.
	 */
	public boolean isColumnSizeFixed(BeanTableColumn<T> column) {
		return column.isWidthFixed();
	}

	/**
	 * Returns {@code true} if size of column at this index should be treated
	 * fixed.
	 *
	 * @param columnIndex Index of the column to fetch size by.
	 */
	public boolean isColumnSizeFixed(int columnIndex) {
		return isColumnSizeFixed(getColumn(columnIndex));
	}

	/**
	 * Deselects particular object. Must be called only from handlers that should
	 * be called from EDT.
	 */
	@SuppressWarnings("nls")
	private void deselect(T bean) {
		// Non-selectable elements can not be selected
		if (!(bean instanceof Selectable)) {
			return;
		}

		SelectionUtils.deselect((Selectable) bean);
	}

	/**
	 * Updates downstream selection to be equal to selection in this model. Must
	 * be called only from handlers that should be called from EDT.
	 */
	@SuppressWarnings("nls")
	private void updateDownstreamSelection(T bean) {
		// Non selectable can't contain bean selection, just ignore
		if (!(bean instanceof Selectable)) {
			return;
		}

		final Set<NodeFlag> selection = getNewRowSelection();
		final Selectable sel = (Selectable) bean;

		// Only beans without flags or with non-persistent flags are changed. Persistent selections
		// are left as they are.
		SelectionFlagSet flags = sel.getSelectionFlagSets();

		// No custom selection logic and bean selection flags are accessible
		if ((flags == null) || !flags.persistent()) {
			if (selection != null) {
				// Copy all selection attributes and node type flags
				Set<NodeFlag> tmpSel = EnumSet.copyOf(selection);

				// Update selection properly: remove relation class flags
				tmpSel = NodeFlag.removeNodeTypeFlags(tmpSel);

				// Retain current attributes and append new
				tmpSel.addAll(sel.getAttributes());

				sel.setSelectionSet(tmpSel);
			} else {
				// A null custom selection clears the bean's selection set.
				sel.setSelectionSet(null);
			}
		}
	}

	/**
	 * Appends data to the end of list. {@code null} or empty data are ignored.
	 *
	 * @param sort Not used; rows are appended in the order provided.
	 */
	public void addData(final boolean sort, T[] rows) {
		// No rows, nothing can be done
		if ((rows == null) || (rows.length == 0)) {
			return;
		}

		synchronized (DATA_LOCK) {
			// Rows are appended in arrival order, including null elements. The sort flag is not
			// used.
			int index = 0;

			// Add all rows in order of arrival
			for (int added = 0; (index < rows.length) && (added < rows.length); added++, index++) {
				T bean = rows[index];

				// Apply custom selection to new rows
				if (updateRowSelection) {
					// Only setNewRowSelection turns this on.
					updateDownstreamSelection(bean);
				} else if (deselectNewRows) {
					deselect(bean);
				}

				data.add(bean);
			}

			// Invoke in EDT
			Runnable updateTable = new Runnable() {
				@Override
				public void run() {
					// Notify GUI table that data in this table has changed
					fireTableDataChanged();
				}
			};

			// Fires directly when already on the EDT, otherwise posts the event. In the direct
			// case listeners run while DATA_LOCK is held.
			if (SwingUtilities.isEventDispatchThread()) {
				updateTable.run();
			} else {
				SwingUtilities.invokeLater(updateTable);
			}
		}
	}

	/**
	 * Fetches element at specified index.
	 *
	 * @param index Index of element to fetch. If index is invalid {@code null}
	 *          is returned.
	 */
	public T get(int index) {
		synchronized (DATA_LOCK) {
			if ((index < 0) || (index >= data.size())) {
				return null;
			}

			return data.get(index);
		}
	}

	/**
	 * Clears table content.
	 */
	public void clear() {
		int rows;

		synchronized (DATA_LOCK) {
			// No existing content, just exit
			rows = data.size();
			if (rows == 0) {
				return;
			}

			data.clear();
		}

		// Fired outside the lock on the calling thread, without moving to the EDT.
		fireTableRowsDeleted(0, rows - 1);
	}

	/** Returns the newRowSelection. */
	private Set<NodeFlag> getNewRowSelection() {
		synchronized (SELECTION_LOCK) {
			return newRowSelection;
		}
	}

	/**
	 * Deselects all new rows that are added to the current table
	 */
	public void deselectNewRows() {
		synchronized (SELECTION_LOCK) {
			this.deselectNewRows = true;
			this.updateRowSelection = false;
			this.newRowSelection = null;
		}
	}

	/**
	 * Specifies the custom selection flags that should be applied to all newly
	 * added rows in the model
	 *
	 * @param selection - selection flags that should be applied to the new
	 *          row
	 */
	public void setNewRowSelection(Set<NodeFlag> selection) {
		synchronized (SELECTION_LOCK) {
			this.deselectNewRows = false;
			this.updateRowSelection = true;
			this.newRowSelection = selection;
		}
	}

	/**
	 * Listener that receives loaded data and passes it to this model until
	 * terminated.
	 */
	private class LoadListener implements DataLoadListener<S, T[]> {

		/** Indicates that this component is not active anymore. */
		private boolean terminated = false;

		@Override
		public void addData(boolean sort, S parent, T[] children) {
			// Rows from a superseded load are dropped, so children of different parents never mix.
			synchronized (DATA_LOCK) {
				if (terminated) {
					return;
				}
				// The start time is kept only for the benchmark line below.
				long startTimeMs = System.currentTimeMillis();

				BeanTableModel.this.addData(sort, children);

				StringUtils.benchmark("GUI: BeanTableModel.addData", startTimeMs);
			}
		}

		/**
		 * Expects this listener should not re-used and does not expect any
		 * additional data from backend.
		 */
		public void terminate() {
			terminated = true;
		}
	}
}
