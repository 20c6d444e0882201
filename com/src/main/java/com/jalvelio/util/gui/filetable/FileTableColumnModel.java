package com.jalvelio.util.gui.filetable;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.util.Shortcuts;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * 	Defines the column model of a file table.
 * 	The columns get built in the constructor.
 * 
 */
public class FileTableColumnModel extends DefaultTableColumnModel implements FileTableColumnModelI {

	/** Column with the checkboxes */
	protected TableColumn checkColumn = null;
	/** Column with the file names */
	protected TableColumn nameColumn = null;
	/** Column with the file sizes */
	protected TableColumn sizeColumn = null;
	/** Column with the file dates */
	protected TableColumn dateColumn = null;
	/** Column with the file types */
	protected TableColumn typeColumn = null;

	
	/**
	 * Main resource bundle of the locale current when the columns were built. Labels are read once
	 * here, and refresh() does not re-read them.
	 */
	protected MessageBundle messages;
	
	/**
	 * Constructor for a FileTableColumnModel with default settings:
	 * a check column, a name column, a size column, a date column
	 * and a file type column that can be enabled/disabled via a user setting
	 */	
	public FileTableColumnModel () {
		// Define the column modelIndexes
		this( 0, 1, 2, 3, getFileTypeColIndex(4) );
	}
	
	/**
	 * Constructor for a FileTableColumnModel
	 * 
	 * @param fChoiceCol Column modelIndex for the checkbox column
	 * @param fNameCol Column modelIndex for the filename column
	 * @param fSizeCol Column modelIndex for the filesize column
	 * @param fDateCol Column modelIndex for the lastmodified date column
	 * @param fTypeCol Column modelIndex for the filetype column
	 */
	public FileTableColumnModel(int fChoiceCol, int fNameCol, int fSizeCol, int fDateCol, int fTypeCol) {
		
		// Field initializers, including colClassMap, run right after this call, so the map exists
		// before addColumns() fills it.
		super();
	
		// These fields must be set before addColumns(), which reads them. A type index of -1 means
		// the type column is built but removed again at once.
		checkColModelIndex = fChoiceCol;
		nameColModelIndex = fNameCol;
		sizeColModelIndex = fSizeCol;
		dateColModelIndex = fDateCol;
		typeColModelIndex = fTypeCol;
		
		// Build the columns
		addColumns();
		
		// Sort the columns in order of modelIndex
		for ( int i = 0; i < getColumnCount(); i ++ ) {
			// Exchange sort by modelIndex, e.g. indexes 2,0,1 become 0,2,1 and then 0,1,2. It
			// writes tableColumns directly and fires no column-moved events, so it relies on no
			// listener being registered during construction.
			for ( int j = i + 1; j < getColumnCount(); j ++ ) {
				TableColumn iCol = getColumn(i);
				TableColumn jCol = getColumn(j);
				
				if ( iCol.getModelIndex() > jCol.getModelIndex() ) {
					tableColumns.set (i, jCol );
					tableColumns.set (j, iCol );
				}
			}
		}
	}
	
	/** @return true if the filetype column should show, according to user setting */
	public static boolean showFileType () {
		return Shortcuts.$UB(UserSetting.VIEW_FILESELECT_TYPECOLUMN,true);
	}
		
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableColumnModelI#refresh()
	 * doc see FileTableColumnModelI
	 * 
	 * Enable or disable the filetype column according to the current settings.
	 */
	public void refresh() {
		
		TableColumn ftcol = getFiletypeColumn();
		
		// typeColModelIndex doubles as the visibility flag: -1 means the type column is not in the
		// model.
		boolean oldVisible = typeColModelIndex >= 0;
		boolean newVisible = showFileType();
		
		if ( oldVisible == newVisible ) {
			return;
		}
		
		if ( newVisible ) {
			// The column is appended, so it always ends up last. It is the same TableColumn object
			// built in addColumns().
			typeColModelIndex = getColumnCount();
			ftcol.setModelIndex( typeColModelIndex );
			addColumn( ftcol );
		} else {
			removeColumn( ftcol );
			typeColModelIndex = - 1;
		}	
	}
	
	/** 
	 * Build the columns of the ColModel and set column labels 
	 */
	protected void addColumns() {
		messages = AppLocale.getCurrent().getMainRes();

		// Columns are appended in this order; the constructor then reorders them by modelIndex.
		checkColumn = addColumn(checkColModelIndex,"  ", Icon.class);
		nameColumn = addColumn(nameColModelIndex,messages.getString("Filename"), String.class );
		sizeColumn = addColumn(sizeColModelIndex,messages.getString("Size"), Long.class );
		dateColumn = addColumn(dateColModelIndex,messages.getString("Date"), Date.class );
		// The type column is always built, even when its index is -1, so getFiletypeColumn() never
		// returns null and refresh() can show it later without rebuilding.
		typeColumn = addColumn(typeColModelIndex,messages.getString("Filetype"), String.class );
		
		if (typeColModelIndex < 0) {
			// Removal keeps its entry in colClassMap, so the class is still known if refresh()
			// re-adds it.
			removeColumn(typeColumn);
		}
	}
	
	
	
	
	/**
	 * Add a column to the column model
	 * 
	 * @param modelIndex ModelIndex of the new column
	 * @param label Displayed col label
	 * @param columnClass Column class
	 * @return The constructed TableColumn
	 */ 	
	protected TableColumn addColumn(int modelIndex, String label, Class<?> columnClass ) {
			TableColumn newColumn = new TableColumn( modelIndex );
			newColumn.setHeaderValue( label );
			
			addColumn( newColumn );
			// TableColumn does not override equals or hashCode, so this map is keyed by column
			// identity.
			colClassMap.put( newColumn, columnClass );
			
			return newColumn;
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableColumnModelI#getCheckColumn()
	 * doc see FileTableColumnModelI
	 */
	public TableColumn getCheckColumn() {
		return checkColumn;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableColumnModelI#getNamesColumn()
	 * doc see FileTableColumnModelI
	 */
	public TableColumn getNamesColumn() {
		return nameColumn;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableColumnModelI#getSizeColumn()
	 * doc see FileTableColumnModelI
	 */
	public TableColumn getSizeColumn() {
		return sizeColumn;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableColumnModelI#getDateColumn()
	 * doc see FileTableColumnModelI
	 */
	public TableColumn getDateColumn() {
		return dateColumn;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableColumnModelI#getFiletypeColumn()
	 * doc see FileTableColumnModelI
	 */
	public TableColumn getFiletypeColumn() {
		return typeColumn;
	}

	/** Column modelIndex for the checkbox column */
	public int checkColModelIndex;
	/** Column modelIndex for the filename column */
	public int nameColModelIndex;
	/** Column modelIndex for the filesize column */
	public int sizeColModelIndex;
	/** Column modelIndex for the lastmodified date column */
	public int dateColModelIndex;
	/** Column modelIndex for the filetype column */
	public int typeColModelIndex;
	

	/** Columns map, to assign a columnclass */
	private Map <TableColumn,Class<?> > colClassMap = new HashMap <TableColumn,Class<?>>( 6 );

	
	/**
	 * @param fileTypeVal The filetype column may or may not be returned, according to the 
	 * user setting for the filetype column
	 * @return							The column number if the filetype column is shown, else -1
	 */
	public static int getFileTypeColIndex( int fileTypeVal ) {
		// The -1 result is passed on as the type modelIndex, which addColumns() treats as hidden.
		return showFileType() ? fileTypeVal : -1;
	}	

	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.filetable.FileTableColumnModelI#getColumnClass(int)
	 * doc see FileTableColumnModelI
	 */
	public Class<?> getColumnClass(int col) {
		
		// col is a position in this column model, not a modelIndex. A column not added through
		// addColumn(int, String, Class) falls back to Boolean.
		Class<?> clazz = colClassMap.get( getColumn( col )  );
		if ( clazz == null ) {
			clazz = Boolean.class;
		}
		return clazz;
	}
}
