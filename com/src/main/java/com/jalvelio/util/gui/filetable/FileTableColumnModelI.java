package com.jalvelio.util.gui.filetable;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Column model for file tables that exposes each file column directly, so callers need not look
 * them up by position. The file type column can be shown or hidden at runtime.
 */
public interface FileTableColumnModelI extends TableColumnModel {

	/**
	 * Method to call if something that may influence the column display has changed
	 * 
	 * Refreshes the columns according to the settings. 
	 * No operation, unless the filetype column setting has changed.
	 */
	void refresh();

	/** @return the column containing the checkbuttons */
	TableColumn getCheckColumn();

	/** @return the column containing the file names */
	TableColumn getNamesColumn();

	/** @return the column containing the file sizes */
	TableColumn getSizeColumn();

	/** @return the column containing the last modified date */
	TableColumn getDateColumn();

	/** @return the column containing the file type */
	TableColumn getFiletypeColumn();

	/** @return The class of the objects representing cells in column <code>col</code> */
	Class<?> getColumnClass(int col);
}
