package com.jalvelio.util.gui.filetable;

import com.jalvelio.agentframework.gui.CheckData;
import com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI;
import com.jalvelio.util.gui.ColumnFormatter;
import com.jalvelio.util.gui.SortEvent;
import com.jalvelio.util.gui.SortListener;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 Sorts a TableModel by inserting itself between model and table as an intermediary
 */
@SuppressWarnings("serial")
public class TableSorter extends AbstractTableModel implements SortListener, TableSorterI {

	/** The column by which the model is to be sorted */
	private int sortColumnIndex;

	/** The ordering of the sort (true=ascending, false=descending)*/
	private boolean ascending = true;

	/** Delegate model of this Sorter*/
	private FileTableModel delegate;

	/** Debug output switch */
	private static final boolean DEBUG =false;

	/** Contains the mapping of remapped indexes, if the table has been sorted.
	 * This is actually "table row -> data index" */
	protected int[] indexes;

	/** Is the table sorted by indexes (sorted==true) or does indexes have no useful values (false) */	
	protected boolean sorted = false;

	/** The column formatter of this TableSorter */
	private ColumnFormatter columnFormatter;


	/**
	 * Configure this TableSorter object
	 * @param delegate The FileTableModel to work as the delegate model of this TableSorter object
	 */
	public TableSorter (FileTableModel delegate) {
		// Empty rather than null, so checkModel() can read its length before the first sort.
		indexes = new int[0]; // For consistency
		this.delegate = delegate;
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#getColumnModel()
	 */
	public FileTableColumnModelI getColumnModel() {

		return delegate.getColumnModel();
	}

	/**
	 * Sets the formatter used for column names and cell values
	 * @param f The column formatter, or null for none
	 */
	public void setColumnFormatter(ColumnFormatter f) {
		columnFormatter = f;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#clear()
	 */
	public void clear() {
		// Also drops the sorted flag, so the next sort() rebuilds the identity mapping for the new
		// rows.
		sorted = false;
		delegate.clear();
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#addRow(java.lang.Object)
	 */
	public void addRow( Object obj ) {
		delegate.addRow( obj );
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#initData(int)
	 */
	public void initData( int len ) {
		delegate.initData( len );
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return delegate.getRowCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return delegate.getColumnCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName( int col ) {
		// use Formatters ColName if possible
		if ( columnFormatter != null && columnFormatter.columnName(col) != null ) {
			// The formatter's name is used only when it is non-null; otherwise the column header
			// label is used.
			return columnFormatter.columnName(col);
		}
		return delegate.getColumnName( col );
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass( int c ) {
		return delegate.getColumnClass( c );
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable( int row, int col ) {
		return false;
	}

	/**
	 * Compare two rows by a column
	 * 
	 * @param	row1		The index of row 1
	 * @param	row2		The index of row 2
	 * @param	column		The index of the column to sort by
	 * @return				-1, 0, or 1, if the first row is "less" than, "equal", or "greater" than the second, in the given column
	 */
	public int compareRowsByColumn( int row1, int row2, int column ) {

		Class<?> type = delegate.getColumnClass( column );

		if (type == Long.class) {

			// Size columns compare the CheckData length, not the cell value, so every row object
			// must be a CheckData. row1 and row2 are data indexes, not table rows.
			long d1 = (( CheckData ) delegate.data.get( row1)).getLength();
			long d2 = (( CheckData ) delegate.data.get( row2)).getLength();
			
			if (d1 < d2) return -1;
			if (d1 > d2) return 1;
			return 0;

		}
		if ( type == Date.class ) {
			// Check for Date vs. Date
			Date d1 = ( Date ) delegate.getValueAt( row1, column );
			// Date and String cells must be non-null; a null value throws here.
			long n1 = d1.getTime();
			Date d2 = ( Date ) delegate.getValueAt( row2, column );
			long n2 = d2.getTime();
			if ( n1 < n2 ) {
				return -1;
			} else if ( n1 > n2 ) {
				return 1;
			} else {
				return 0;
			}
		} else if ( type == String.class ) {
			// Check for String vs. String
			String s1 = (String) delegate.getValueAt( row1, column );
			String s2 = (String) delegate.getValueAt( row2, column );
			
			// Case-insensitive, so "a.txt" and "A.TXT" compare equal and keep their previous
			// relative order.
			int result = s1.compareToIgnoreCase( s2 );
			if ( result < 0 ) {
				return -1;
			} else if ( result > 0 ) {
				return 1;
			} else {
				return 0;
			}
		} else if ( type == Boolean.class ) {
			// Check for Boolean vs. Boolean
			Boolean bool1 = ( Boolean ) delegate.getValueAt( row1, column );

			boolean b1 = bool1.booleanValue();
			Boolean bool2 = ( Boolean ) delegate.getValueAt( row2, column );
			boolean b2 = bool2.booleanValue();
			if ( b1 == b2 ) {

				return 0;
			} else if ( b1 ) {
				// Define TRUE to be greater !!!!
				return 1;
			} else {
				return -1;
			}
		} else {
			// Use compareTo of Object as a last resort; comparison is case sensitive here
			Object v1 = delegate.getValueAt( row1, column );

			// Compares toString() results case-sensitively, so "B" sorts before "a".
			String s1 = v1.toString();
			Object v2 = delegate.getValueAt( row2, column );
			String s2 = v2.toString();
			int result = s1.compareTo( s2 );
			if ( result < 0 ) {
				return - 1;
			} else if ( result > 0 ) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Compare two rows, taking the sorting order into account
	 * 
	 * @param	row1		The index of row 1
	 * @param	row2		The index of row 2
	 * @return				-1, 0, or 1, if the first row is "less" than, "equal", or "greater" than the second
	 */
	public int compare( int row1, int row2 ) {
		int result = compareRowsByColumn( row1, row2, sortColumnIndex );
		if ( result != 0 ) {
			// Ties stay 0 in both directions, so the stable merge keeps their order when sorting
			// descending as well.
			return ascending ? result : - result;
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#reallocateIndexes()
	 */
	public void reallocateIndexes() {
		int rowCount = delegate.getRowCount();
		// Set up a new array of indexes with the right number of elements
		// for the new data model.
		indexes = new int[rowCount];
		// Initialise with the identity mapping.
		for ( int row = 0; row < rowCount; row ++ ) {
			// Table row n shows data row n until the next sort.
			indexes[ row ] = row;
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#update()
	 */
	public void update() {
		fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#checkModel()
	 */
	public void checkModel()
	{
		// A mismatch only prints a warning; lookups continue with the old mapping.
		if ( indexes.length != delegate.getRowCount() )
		{
			System.err.println( "Sorter not informed of a change in model." );
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#sort(java.lang.Object)
	 */
	public void sort(Object sender ) {
		// An existing ordering that still covers every row is kept as the starting point. Because
		// the merge is stable, rows that are equal in the new column stay in the order of the
		// previous sort.
		if ( !sorted || indexes.length != delegate.getRowCount() ) {
			reallocateIndexes();
		}

		checkModel();

		// The clone is the scratch source, and the merged result lands in indexes.
		shuttlesort( indexes.clone(), indexes, 0, indexes.length );

		sorted = true;

	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#getRowIndex(int)
	 */
	public int getRowIndex(int row)
	{
		return sorted ? indexes[ row ] : row;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#n2sort()
	 */
	public void n2sort() {
		for ( int i = 0; i < getRowCount(); i ++ ) {
			for ( int j = i + 1; j < getRowCount(); j ++ ) {
				if ( compare( indexes[ i ], indexes[ j ] ) == - 1 ) {
					swap( i, j );
				}
			}
		}
	}

	// A merge sort that shuttles the values between the two arrays.
	// It requires twice the space of an in-place algorithm, but
	// unlike qsort it is stable.
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#shuttlesort(int[], int[], int, int)
	 */
	public void shuttlesort( int[] from, int[] to, int low, int high )
	{
		if ( high - low < 2 )
		{
			return;
		}
		// For example, low 0 and high 5 give middle 2, so the halves are [0,2) and [2,5).
		int middle = ( low + high ) / 2;
		// Each recursive call swaps the two arrays, so the sorted halves end up in from, ready to
		// be merged into to.
		shuttlesort( to, from, low, middle );
		shuttlesort( to, from, middle, high );

		int p = low;
		int q = middle;

		// Short-cut: if both halves are already in order relative to each other,
		// copy them across unchanged.
		if ( high - low >= 4 && compare( from[ middle - 1 ], from[ middle ] ) <= 0 )
		{
			for ( int i = low; i < high; i ++ )
			{
				to[ i ] = from[ i ];
			}
			return;
		}

		// A normal merge.
		for ( int i = low; i < high; i ++ )
		{
			// A row is taken from the right half only when the left element is strictly greater,
			// so equal rows keep left-first order; this is what makes the sort stable.
			if ( q < high && ( p >= middle || compare( from[ p ], from[ q ] ) > 0 ) )
			{
				to[ i ] = from[ q++ ];
			}
			else
			{
				to[ i ] = from[ p++ ];
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#rowOfIndex(int)
	 */
	public int rowOfIndex( int j ) throws Exception {
		// Unsorted, table rows map straight to data rows, as in getValueAt.
		if ( !sorted ) {
			return j;
		}
		// Inverse of the mapping by linear search, O(n) per call.
		for ( int k = 0; k < indexes.length; k ++ )
		{
			if ( indexes[ k ] == j )
			{
				return k;
			}
		}
		throw new Exception( "Row could not be found: " );
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#swap(int, int)
	 */
	public void swap( int i, int j ) {
		int tmp = indexes[ i ];
		indexes[ i ] = indexes[ j ];
		indexes[ j ] = tmp;
	}

	/**
	 * Format a value using the columnFormatter, if defined
	 * @param cellValue -
	 * @param columnIndex - 
	 * @return the value, or - if formatter exists - its format override.
	 */
	private Object format(Object cellValue, int columnIndex) {
		if (columnFormatter != null) {
			// Only values returned by getValueAt are formatted. compareRowsByColumn reads the
			// delegate directly, so sorting uses unformatted values.
			return columnFormatter.format(cellValue, columnIndex);
		} else return cellValue;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt( int aRow, int aColumn ) {
		Object cellValue;
		// Before the first sort, table rows map straight to data rows.
		if ( !sorted ) {
			try {
				cellValue = delegate.getValueAt( aRow, aColumn );
				return format(cellValue,aColumn);
			} catch ( IndexOutOfBoundsException e ) {
				// Rows beyond the data show as null cells instead of throwing.
				return null;
			}
		} else {
			checkModel();
			try {
				cellValue = delegate.getValueAt( indexes[ aRow ], aColumn );
				
				return format(cellValue,aColumn);
			} catch ( IndexOutOfBoundsException e ) {
				return null;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#get(int)
	 */
	public Object get( int aRow ) {
		if ( !sorted ) {
			// Returns the raw row object, not a formatted cell value.
			return delegate.data.get( aRow );
		} else {
			checkModel();
			return delegate.data.get( indexes[ aRow ] );
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#getRowDescription(int)
	 */
	public String getRowDescription(int row) {
		if ( !sorted )
		{
			return delegate.getRowDescription( row );
		}
		else
		{
			checkModel();
			return delegate.getRowDescription( indexes[ row ] );
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt( Object val, int aRow, int aColumn ) {
		if ( !sorted ) {
			delegate.setValueAt( val, aRow, aColumn );
		} else {
			checkModel();
			delegate.setValueAt( val, indexes[ aRow ], aColumn );
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#setValueAt(int, int, int)
	 */
	public void setValueAt( int aValue, int aRow, int aColumn ) {
		if ( !sorted ) {
			delegate.setValueAt( aValue, aRow, aColumn );
		} else {
			checkModel();
			delegate.setValueAt( aValue, indexes[ aRow ], aColumn );
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#setValues(int, int)
	 */
	public void setValues(int achoice, int arow) {
		if ( !sorted )  {
			delegate.setValues( achoice, arow );
		} else {
			checkModel();
			delegate.setValues( achoice, indexes[ arow ] );
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#sortLike(com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI)
	 */
	public void sortLike(TableSorterI like) {

		if ( like == null ) {
			return;
		}

		// Only the column and the direction are copied; this sorter's own rows are then sorted.
		int likeOrdIndex = like.getOrderingColumnIndex();
		boolean likeOrdIsAsc = like.isOrderingAscending();

		sortByColumn( likeOrdIndex, likeOrdIsAsc );

	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#sortByColumn(int, boolean)
	 */
	public void sortByColumn(int column, boolean ascending ) {
		this.ascending = ascending;
		sortColumnIndex = column;

		// Always sorts immediately, even if the column and the direction are unchanged.
		sort( this );
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.util.gui.SortListener#tableSortInstruction(com.jalvelio.util.gui.SortEvent)
	 */
	public void tableSortInstruction(SortEvent event) {

		sortByColumn( event.getColumn(), event.isAscending() );
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#isSorted()
	 */
	public boolean isSorted() {
		return this.sorted;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#getOrderingColumnIndex()
	 */
	public int getOrderingColumnIndex() { return sortColumnIndex; }

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#isOrderingAscending()
	 */
	public boolean isOrderingAscending() { return ascending; }

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI#getDelegate()
	 */
	public FileTableModel getDelegate() {
		return this.delegate;
	}

}
