package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.util.gui.SortEvent;
import com.jalvelio.util.gui.SortListener;
import com.jalvelio.util.gui.filetable.FileTableColumnModelI;
import com.jalvelio.util.gui.filetable.FileTableModelI;

import javax.swing.table.TableModel;

/**
 * interface for classes that sort model objects/rows
 *
 * Use {@link #update()}, {@link #sort(Object)}
 * and {@link #rowOfIndex(int)} to maintain your row/index model.
 */
public interface TableSorterI extends SortListener, TableModel
{
	/**
	 * Being both a SortListener and a TableModel, an implementation can be set on a table and also
	 * receive sort instructions.
	 */
	public FileTableColumnModelI getColumnModel();

	public void clear();

	public void addRow(Object row);

	public void initData(int size);

	@Override
	public int getRowCount();

	@Override
	public int getColumnCount();

	/**
	 * Inverse of rowOfIndex(int). The two stay consistent only while sort and update are called as
	 * the data changes.
	 */
	public int getRowIndex(int row);

	public void fireTableDataChanged();

	@Override
	public String getColumnName(int column);

	@Override
	public Class<?> getColumnClass(int column);

	@Override
	public boolean isCellEditable(int row, int column);

	public int compareRowsByColumn(int row1, int row2, int column);

	public int compare(int row1, int row2);

	public void reallocateIndexes();

	/**
	 * Updates the internal model of the table sorter.
	 */
	public void update();

	/**
	 * validates the correctness of internal data.
	 */
	public void checkModel();

	/**
	 * Set the sorting columns sort key.
	 */
	public void sort(Object sortCriteria);

	public void n2sort();

	public void shuttlesort(int from[], int to[], int low, int high);

	/**
	 * get index of some row.
	 * (=index of model row)
	 *
	 * This is the inverse function of {@link #getRowIndex(int)}.
	 *
	 * The row number may be incorrect if {@link #sort(Object)}, and
	 * {@link #update()} are not called correctly.
	 *
	 * @param row The row for which the index model row should be returned.
	 */
	public int rowOfIndex(int row) throws Exception;

	public void swap(int i, int j);

	@Override
	public Object getValueAt(int aRow, int aColumn);

	public Object get(int row);

	public String getRowDescription(int row);

	@Override
	public void setValueAt(Object aValue, int aRow, int aColumn);

	/**
	 * This int overload is separate from the Object form inherited from TableModel.
	 */
	public void setValueAt(int aValue, int aRow, int aColumn);

	public void setValues(int aValue, int aRow);

	public void sortLike(TableSorterI aTableSorterI);

	public void sortByColumn(int column, boolean ascending);

	@Override
	public void tableSortInstruction(SortEvent e);

	public boolean isSorted();

	public int getOrderingColumnIndex();

	public boolean isOrderingAscending();

	public FileTableModelI getDelegate();
}
