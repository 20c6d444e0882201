package com.jalvelio.util.gui.filetable;

import com.jalvelio.agentframework.gui.FileCheckData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 	Model to use as Table.Model in displaying the files to select
 * 
 * 	Use as Model for a Table View that contains a tuple with name, size and date
 * 
 */
public abstract class FileTableModel extends AbstractTableModel implements FileTableModelI {

	
	/**
	 * Row objects in data order. TableSorter reads this list directly, and getData() returns this
	 * same list, so changes made through either show up here.
	 */
	protected ArrayList<Object> data;
	
	/** Time that the last update took to complete, -1 if unknown */
	protected long fetchDuration = -1;
	
	/** {@link FileTableColumnModelI}*/
	protected FileTableColumnModel columnModel;
	
	public FileTableModel() {
		super();
		data = new ArrayList<Object>();
		// createColumnModel() is called from this constructor, so an override runs before the
		// subclass's own fields are initialized.
		columnModel = createColumnModel();
	}
	
	/** 
	 * Create the columnModel. This can be overriden to define custom ColumnModels.
	 * @return a new {@link FileTableColumnModel}
	 */	
	protected FileTableColumnModel createColumnModel() {
		return new FileTableColumnModel();
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableModelI#getColumnModel()
	 * doc see FileTableModelI
	 */
	public FileTableColumnModelI getColumnModel() {
		return columnModel;
	}
	
	/**
	 * Refreshes the column model according to the current settings.
	 */
	public void refresh() {
		columnModel.refresh();
	}
	

	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableModelI#getRows()
	 * doc see FileTableModelI
	 */
	public Iterator<Object> getRows() {
		return data.iterator();
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableModelI#initData(int)
	 * doc see FileTableModelI
	 */
	public void initData( int len ) {
		// Only reserves capacity; existing rows are kept.
		data.ensureCapacity( len );
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableModelI#addRow(java.lang.Object)
	 * doc see FileTableModelI
	 */
	public void addRow( Object obj ) {
		// No listener is notified here; call update() once the fill is complete.
		data.add( obj );
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableModelI#update()
	 * doc see FileTableModelI
	 */
	public void update() {
		fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 * doc see javax.swing.table.TableModel
	 */
	public int getColumnCount() {
		// Follows the columns currently in the column model, so hiding the file type column lowers
		// this count.
		return columnModel.getColumnCount();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 * doc see javax.swing.table.TableModel
	 */
	public int getRowCount() {
		return data.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 * doc see javax.swing.table.TableModel
	 */
	public String getColumnName( int col ) {
		return columnModel.getColumn( columnPosition( col ) ).getHeaderValue().toString();
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableModelI#getRowDescription(int)
	 * doc see FileTableModelI
	 */
	public String getRowDescription(int row) {
		// Any other row object is described by toString(), so rows must not be null.
		if (data.get(row) instanceof FileCheckData) {
			FileCheckData fc = (FileCheckData) data.get(row);
			return fc.getAbsolutePath();
		} else	return data.get(row).toString();
	}		

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 * doc see javax.swing.table.TableModel
	 */
	public Class<?> getColumnClass( int col ) {
		return columnModel.getColumnClass( columnPosition( col ) );
	}

	/**
	 * The table passes model indexes, while the column model counts positions, which change when
	 * the user drags a column.
	 * @return the position of the column with model index col, or col if no column has it
	 */
	private int columnPosition( int col ) {
		for ( int i = 0; i < columnModel.getColumnCount(); i ++ ) {
			if ( columnModel.getColumn( i ).getModelIndex() == col ) {
				return i;
			}
		}
		return col;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 * doc see javax.swing.table.TableModel
	 */
	public boolean isCellEditable( int row, int col ) {
		return false;
	}

	/**
	 * Sets an int value of a cell. Does nothing here; subclasses may override.
	 */
	public void setValueAt(int val, int row, int col) {
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableModelI#setValues(int, int)
	 * doc see FileTableModelI
	 */
	public void setValues(int achoice, int arow) {
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableModelI#clear()
	 * doc see FileTableModelI
	 */
	public void clear() {
		// Listeners are not notified here.
		data.clear();
	}	
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableModelI#getData()
	 * doc see FileTableModelI
	 */
	public List<?>getData() {
		return data;
	}
}
