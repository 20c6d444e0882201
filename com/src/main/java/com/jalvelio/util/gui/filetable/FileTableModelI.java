package com.jalvelio.util.gui.filetable;

import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Table model filled in three steps: initData(), then addRow() for each row, then update().
 * update() is the step that notifies listeners. Rows may be any objects.
 */
public interface FileTableModelI extends TableModel {

	/** @return The model for the JTables columns */
	FileTableColumnModelI getColumnModel();

	/** @return an iterator over all the rows */
	Iterator<Object> getRows();

	/**
	 * Method to call before beginning the fill of the table
	 * @param len number of objects to be prepared for
	 */
	void initData(int len);

	/**
	 * Add an object to the data of the table model
	 * @param obj The row data
	 */
	void addRow(Object obj);

	/** Method to call after the <b>fill of the table</b>
	 * Notifies the listeners that the table data has changed.
	 */
	void update();

	/**
	 * @param row		the index of the row in the table model
	 * @return its short descriptions
	 */
	String getRowDescription(int row);

	/**
	 * Sets the check state of a row.
	 * 
	 * @param achoice The check state choice
	 * @param arow The row to set
	 */
	void setValues(int achoice, int arow);

	/**
	 * Removes all rows from the model.
	 */
	void clear();

	/**
	 * @return	The underlying data objects
	 */
	List<?> getData();
}
