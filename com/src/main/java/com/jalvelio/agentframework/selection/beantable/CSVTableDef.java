/*
 * Builds the column layout of a table whose rows are CsvItem objects, either from parallel name,
 * type and width arrays or from a BeanTableDef, and hands out a property accessor for each column.
 * A column name may carry a ":type" suffix, which is resolved through a keyword table or as a
 * class name, and a missing width falls back to a default for the column's type. Each constructor
 * picks out the ID (or NAME), ATTRIBS and SELECT columns and appends every column through
 * addColumn, which keeps an ordered list and a lower-case name index under one lock. The
 * attributes, selection and icon accessors are two layers of proxies that look up their delegate
 * on every call, so they can be handed out before construction ends and return defaults when the
 * column is absent.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.Alignment;
import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.agentframework.selection.AttributeSet;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.util.type.Cast;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class CSVTableDef {
	// constants 
	public static final String ID_COLUMN_NAME = "ID";
	public static final String NAME_COLUMN_NAME = "NAME";
	public static final String SELECT_COLUMN_NAME = "SELECT";
	public static final String ATTRIBS_COLUMN_NAME = "ATTRIBS";
	
	// Standard column classes
	private static final Map<String, Class<?>> STANDARD_COLUMN_TYPES = new HashMap <String, Class<?>>(20);
	
	// Standard column widths
	private static final Map<Class<?>, Integer> STANDARD_COLUMN_WIDTHS = new HashMap <Class<?>, Integer>(20);
	
	// Static definitions
	static {
		// Keys are lower case because lookups trim and lower-case the type text first, so "Int", "
		// INT " and "int" all map to Integer; "select" and "selection" are both keys for
		// Selection.
		STANDARD_COLUMN_TYPES.put("string", String.class);
		STANDARD_COLUMN_TYPES.put("text", String.class);		
		STANDARD_COLUMN_TYPES.put("long", Long.class);
		STANDARD_COLUMN_TYPES.put("int", Integer.class);
		STANDARD_COLUMN_TYPES.put("short", Short.class);
		STANDARD_COLUMN_TYPES.put("byte", Byte.class);
		STANDARD_COLUMN_TYPES.put("char", Character.class);
		STANDARD_COLUMN_TYPES.put("double", Double.class);
		STANDARD_COLUMN_TYPES.put("float", Float.class);
		STANDARD_COLUMN_TYPES.put("boolean", Boolean.class);
		STANDARD_COLUMN_TYPES.put("date", Date.class);
		STANDARD_COLUMN_TYPES.put("time", Time.class);
		STANDARD_COLUMN_TYPES.put("timestamp", Timestamp.class);
		STANDARD_COLUMN_TYPES.put("attribs", AttributeSet.class);
		STANDARD_COLUMN_TYPES.put("icon", Icon.class);
		STANDARD_COLUMN_TYPES.put("select", Selection.class); 
		STANDARD_COLUMN_TYPES.put("selection", Selection.class); 		
	}
	
	
	// default widths
	private static final int DEFAULT_COLUMN_WIDTH = 75;
	
	
	// Static definitions
	static {
		// Per-type default widths, used when a column is given no positive width; any class not
		// listed here, Object included, gets DEFAULT_COLUMN_WIDTH (75).
		STANDARD_COLUMN_WIDTHS.put(String.class, 150);
		STANDARD_COLUMN_WIDTHS.put(Long.class, 60);
		STANDARD_COLUMN_WIDTHS.put(Integer.class, 50);
		STANDARD_COLUMN_WIDTHS.put(Short.class, 40);
		STANDARD_COLUMN_WIDTHS.put(Byte.class, 30);
		STANDARD_COLUMN_WIDTHS.put(Character.class, 30);
		STANDARD_COLUMN_WIDTHS.put(Double.class, 60);
		STANDARD_COLUMN_WIDTHS.put(Float.class, 50);
		STANDARD_COLUMN_WIDTHS.put(Boolean.class, 30);
		STANDARD_COLUMN_WIDTHS.put(Date.class, 60);
		STANDARD_COLUMN_WIDTHS.put(Time.class, 40);		
		STANDARD_COLUMN_WIDTHS.put(Timestamp.class, 100);
		// Replaces the Date entry from a few lines up with the Timestamp width, so Date columns
		// default to 100, not 60.
		STANDARD_COLUMN_WIDTHS.put(Date.class, STANDARD_COLUMN_WIDTHS.get(Timestamp.class));
		STANDARD_COLUMN_WIDTHS.put(Icon.class, 20);
		STANDARD_COLUMN_WIDTHS.put(Selection.class, 20);
		// A zero width is kept as given, since addColumn only replaces negative widths.
		STANDARD_COLUMN_WIDTHS.put(AttributeSet.class, 0);
	}
	
	/****************************************************************************************
	*					Private members 
	****************************************************************************************/
	private final List<CsvColumnDef<?>> columns = new ArrayList<CsvColumnDef<?>>(20);
	/**
	 * Maps each column name, trimmed and lower-cased, to its position in columns, so name lookups
	 * ignore case. Guarded by the columns lock.
	 */
	private final LinkedHashMap<String, Integer> columnIndexes = new LinkedHashMap<String, Integer>(20);
	/**
	 * Column positions of the special columns; -1 means the table has no such column.
	 */
	private final int attributesColumn;
	private final int selectionColumn;
	private final int idColumn;
	/**
	 * Assigned in every constructor after the columns are added. The outer proxy fields at the end
	 * of the class read these fields on each call, not at creation.
	 */
	private final PropertyAccessor<CsvItem, AttributeSet> attributesAccessor;
	private final PropertyAccessor<CsvItem, Selection> selectionAccessor;
	private final PropertyAccessor<CsvItem, Icon> iconAccessor; 
	private final PropertyAccessor<CsvItem, String> selectionTextAccessor;
	
	/****************************************************************************************
	*					constructors 
	****************************************************************************************/
	public CSVTableDef() {
		// With no columns, every inner proxy lookup fails with an index error and falls back to
		// its default value.
		this.attributesColumn = -1;
		this.selectionColumn = -1;
		this.idColumn = -1;
		this.attributesAccessor = createAccessorProxy(AttributeSet.class, attributesColumn, new AttributeSet());
		this.selectionAccessor = createAccessorProxy(Selection.class, selectionColumn, null);
		// selectionProxy is already set here because instance field initialisers run before any
		// constructor body, even though the field is declared further down.
		this.iconAccessor = new SelectionIconAccessor(-1, "icon", selectionProxy, ImageCache.getIcon(AppImage.FILE));
		this.selectionTextAccessor = createSelectionTextAccessor(selectionColumn);
	}
	
	
	public CSVTableDef(int idColumn, int attributesColumn, int selectionColumn) {
		this.idColumn = idColumn;
		this.attributesColumn = attributesColumn;
		this.selectionColumn = selectionColumn;
		this.attributesAccessor = createAccessorProxy(AttributeSet.class, attributesColumn, new AttributeSet());
		this.selectionAccessor = createAccessorProxy(Selection.class, selectionColumn, null);
		this.iconAccessor = new SelectionIconAccessor(-2, "icon", selectionProxy, ImageCache.getIcon(AppImage.FILE));
		this.selectionTextAccessor = createSelectionTextAccessor(this.selectionColumn);
	}
	
	
	public CSVTableDef(int idColumn, int attributesColumn, int selectionColumn,
			String[] columnNames, String[] columnCaptions, Class<?>[] columnTypes, 
			boolean[] columnVisible, int[] columnWidths, boolean[] columnFixed, 
			Alignment[] columnAlign) {
		
		// Only names, types and widths set the column count. Captions, visibility, fixed flags and
		// alignments are padded or cut to that count, e.g. 3 names with 5 captions gives 3
		// columns.
		int columnCount = maxLength(columnNames, columnTypes, columnWidths);
		this.idColumn = idColumn;
		this.attributesColumn = attributesColumn;
		this.selectionColumn = selectionColumn;
		
		// Types are resolved before the names are normalised, which cuts the type suffix. For
		// example, "Qty:int" yields the type Integer and the name "Qty".
		columnTypes = fixColumnTypes(columnTypes, columnNames, columnCount);
		columnNames = fixColumnNames(columnNames, columnCount);
		columnVisible = fixColumnBoolean(columnVisible, columnCount, true);
		// Runs after both fixes above, so a width left at 0 is taken from the resolved type, e.g.
		// "Qty:int" with width 0 becomes 50.
		columnWidths = fixColumnWidths(columnWidths, columnTypes, columnNames, columnCount); 
		columnFixed = fixColumnBoolean(columnFixed, columnCount, false);
		columnAlign =fixColumnAlign(columnAlign, columnCount);
		
		// check the attributes
		if (this.attributesColumn >= 0) {
			// Only checked when an attributes column exists, so two -1 indexes pass.
			if (this.selectionColumn == this.attributesColumn) throw new IllegalArgumentException("Selection and attributes columns must be seperate");
		}
		
		// add the columns
		for (int i = 0; i < columnNames.length; i++) { 
			Class<?> type = columnTypes[i];
			// The attributes and selection positions force their data type, whatever the name
			// suffix or given type says.
			if (i == attributesColumn) {
				type = AttributeSet.class;
			} else if (i == selectionColumn) {
				type = Selection.class;
			}
			
			// A missing or null caption becomes the empty string.
			String caption = columnCaptions != null && columnCaptions.length > i ? columnCaptions[i] : ""; 
			if (caption == null) caption = "";
			
			// Columns is still empty here, so addColumn assigns index i to the i-th column and the
			// special indexes match positions.
			addColumn(columnNames[i], caption, type, columnVisible[i], columnWidths[i], columnFixed[i], columnAlign[i]);
		}
		
		// Set only after the columns exist. The inner proxies still look up the column again on
		// each call.
		this.attributesAccessor = createAccessorProxy(AttributeSet.class, attributesColumn, new AttributeSet());
		this.selectionAccessor = createAccessorProxy(Selection.class, selectionColumn, null);
		this.iconAccessor = new SelectionIconAccessor(-2, "icon", selectionProxy, ImageCache.getIcon(AppImage.FILE));
		this.selectionTextAccessor = createSelectionTextAccessor(this.selectionColumn);
	}
	
	
	public CSVTableDef(BeanTableDef model) {
		int idCol = -1;
		int nameCol = -1;
		int attribCol = -1;
		int selCol = -1;
		
		int index = 0;
		for (BeanTableDefColumn col : model.getColumns()) {
			String name = col.getName();
			// Only the first case-insensitive match of each special name counts, and null names
			// are skipped.
			if (idCol < 0 && name != null && name.equalsIgnoreCase(ID_COLUMN_NAME)) idCol = index;
			if (nameCol < 0 && name != null && name.equalsIgnoreCase(NAME_COLUMN_NAME)) nameCol = index;
			if (attribCol < 0 && name != null && name.equalsIgnoreCase(ATTRIBS_COLUMN_NAME)) attribCol = index;
			if (selCol < 0 && name != null && name.equalsIgnoreCase(SELECT_COLUMN_NAME)) selCol = index;
			index++;
		}
		
		// With no ID column, the first NAME column serves as the id column.
		this.idColumn = idCol >= 0 ? idCol : nameCol;
		this.attributesColumn = attribCol;
		this.selectionColumn = selCol;
		
		for (BeanTableDefColumn col : model.getColumns()) {
			String name = col.getName();
			String type = col.getType();
			// The type text is tried as a keyword first, then the suffix of the name, e.g. type
			// null with name "Price:double" gives Double.
			Class<?> clazz = getColumnType(type, name);
			addColumn(name, col.getCaption(), clazz, col.isVisible(),  
					Cast.toInt(col.getWidth()), col.isWidthFixed(), col.getAlignment());
		}
		
		this.attributesAccessor = createAccessorProxy(AttributeSet.class, attributesColumn, new AttributeSet());
		this.selectionAccessor = createAccessorProxy(Selection.class, selectionColumn, null);
		this.iconAccessor = new SelectionIconAccessor(-2, "icon", selectionProxy, ImageCache.getIcon(AppImage.FILE));
		this.selectionTextAccessor = createSelectionTextAccessor(selectionColumn);
	}
	
	
	public CSVTableDef(String[] columnNames, String[] columnCaptions, Class<?>[] columnTypes, int[] columnWidths, 
			Alignment[] columnAlign) {
		// The special columns are found from the names (and the types, for selection). The null
		// visibility and fixed arrays become all true and all false.
		this(getIdColumn(columnNames), getAttributesColumn(columnNames, columnTypes), getSelectionColumn(columnNames, columnTypes), 
				columnNames, columnCaptions, columnTypes, null, columnWidths, null, columnAlign);
	}
	
	
	public CSVTableDef(String[] columnNames, String[] columnCaptions, int[] columnWidths) {
		// Without types, each column type comes from its name suffix or from the whole name, e.g.
		// "Qty:int" gives Integer and "date" gives Date.
		this(getIdColumn(columnNames), getAttributesColumn(columnNames, null), getSelectionColumn(columnNames, null), 
				columnNames, columnCaptions, null, null, null, null, null);
	}
	
	
	private static int maxLength(String[] columnNames, Class<?>[] columnTypes, int[] columnWidths) {
		// A null array counts as length 0, so all three null gives 0 columns.
		int nameCount = columnNames != null ? columnNames.length : 0;
		int typeCount = columnTypes != null ? columnTypes.length : 0;
		int widthCount = columnWidths != null ? columnWidths.length : 0;
		return Math.max(Math.max(nameCount, typeCount), widthCount);
	} 
	
	
	/**
	 * An ID column anywhere wins, even over an earlier NAME column: {"NAME","ID"} gives 1.
	 * Otherwise the first NAME wins, and -1 if there is neither.
	 */
	private static int getIdColumn(String[] columnNames) {
		if (columnNames == null) return -1;
		
		int nameCol = -1; 
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i] == null) continue;
			
			if (columnNames[i].equalsIgnoreCase(ID_COLUMN_NAME)) return i;
			if (nameCol < 0 && columnNames[i].equalsIgnoreCase(NAME_COLUMN_NAME)) nameCol = i;
		}
		
		return nameCol;
	}
	
	
	private static int getAttributesColumn(String[] columnNames, Class<?>[] columnTypes) {
		if (columnNames != null) {
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i] == null) continue;
				if (columnNames[i].equalsIgnoreCase(ATTRIBS_COLUMN_NAME))
					return i;
			}
		}
		
		return -1;
	}
	
	
	/**
	 * A SelectionFlagSet type in any position takes priority over a column named SELECT.
	 */
	private static int getSelectionColumn(String[] columnNames, Class<?>[] columnTypes) {
		if (columnTypes != null) {
			for (int i = 0; i < columnTypes.length; i++) {
				if (columnTypes[i] == SelectionFlagSet.class) return i;
			}
		}
		
		if (columnNames != null) {
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i] == null) continue;
				if (columnNames[i].equalsIgnoreCase(SELECT_COLUMN_NAME))
					return i;
			}
		}
		
		return -1;
	}
	
	
	/**
	 * Reads from the raw array by position. An index past the end, a null entry or a blank part
	 * before ':' gives the index as text, e.g. {"Qty:int", null, " :x"} gives "Qty", "1", "2". A
	 * name without ':' is returned untrimmed.
	 */
	private static String getColumnName(String[] columnNames, int column) {
		if (columnNames == null || columnNames.length <= column) return Integer.toString(column);
		
		String name = columnNames[column];
		if (name == null) 
			return Integer.toString(column);
		
		int pos = name.indexOf(':');
		if (pos < 0) return name;
		
		String result = name.substring(0, pos).trim();
		return result.length() > 0 ? result : Integer.toString(column);
	}
	
	
	/**
	 * @return
	 * 		Never null
	 */
	public static Class<?> getColumnType(String columnType, String columnName) {
		// The keyword is trimmed and lower-cased. An unknown keyword such as "varchar" gives null
		// here, which passes the decision to the column name.
		Class<?> result = columnType != null ?  STANDARD_COLUMN_TYPES.get(columnType.trim().toLowerCase()) : null;
		return getColumnType(result, columnName);
	}
	
	
	/**
	 * @return
	 * 		Never null
	 */
	private static Class<?> getColumnType(Class<?> columnType, String columnName) {
		if (columnType != null) return columnType;
		if (columnName == null || columnName.length() == 0) return Object.class;
		int pos = columnName.indexOf(':');
		// Without ':' the whole name is tried as a type, so a column named "icon" or "select" gets
		// Icon or Selection through the keyword table.
		String type = pos >= 0 ? columnName.substring(pos + 1).trim() : columnName;
		if (type.length() == 0) return Object.class;
		Class<?> result = STANDARD_COLUMN_TYPES.get(type.toLowerCase());
		if (result != null) return result;
		
		// try a class
		try {
			// Text that is not a keyword is tried as a fully qualified class name, e.g.
			// "java.math.BigDecimal"; an unknown name gives Object.
			return Class.forName(type);
		} catch (ClassNotFoundException e) {
			return Object.class;
		}
	}
	
	/**
	 * A type already given for the column always wins over any suffix in its name.
	 */
	private static Class<?> getColumnType(Class<?>[] columnTypes, String[] columnNames, int column) {
		Class<?> type = columnTypes != null && columnTypes.length > column ? columnTypes[column] : null;
		String name = columnNames != null && columnNames.length > column ? columnNames[column] : null;
		return getColumnType(type, name);
	}
	
	
	/**
	 * Null or blank gives the index as text. Otherwise the part before ':' is trimmed, e.g. " Qty
	 * : int" gives "Qty", and an empty prefix such as ":int" gives the index.
	 */
	private static String getColumnName(String columnName, int index) {
		if (columnName == null) return Integer.toString(index);

		if (columnName.trim().length() == 0) 
			return Integer.toString(index);
		
		int pos = columnName.indexOf(':');
		if (pos >= 0) columnName = columnName.substring(0, pos).trim();
		
		if (columnName.length() == 0) 
			return Integer.toString(index);
		else
			return columnName;
	}
	
	
	/**
	 * A null or short array gets a new array of the column count. An array that is long enough is
	 * reused, so the caller's entries are overwritten with the normalised names.
	 */
	private static String[] fixColumnNames(String[] columnNames, int columns) {
		String[] result;
		if (columnNames == null) {
			result = new String[Math.max(0, columns)];
		} else if (columnNames.length < columns) {
			result = new String[Math.max(0, columns)];
			System.arraycopy(columnNames, 0, result, 0, columnNames.length);
		} else 
			result = columnNames; 
		
		// Reads from the original array, not result, so entries past its end fall back to their
		// index.
		for (int i = 0; i < result.length; i++)
			result[i] = getColumnName(columnNames, i);
		
		return result;
	}
	
	
	/**
	 * A given array that is long enough is reused, so the caller's entries are replaced by the
	 * resolved types.
	 */
	private static Class<?>[] fixColumnTypes(Class<?>[] columnTypes, String[] columnNames, int columns) {
		Class<?>[] result;
		if (columnTypes == null) {
			result = new Class<?>[Math.max(0, columns)];
		} else if (columnTypes.length < columns) {
			result = new Class<?>[Math.max(0, columns)];
			System.arraycopy(columnTypes, 0, result, 0, columnTypes.length);
		} else 
			result = columnTypes; 
		
		// Each entry is resolved from the original types and the names that still carry their
		// ':type' suffix, so names must not be normalised before this runs.
		for (int i = 0; i < result.length; i++)
			result[i] = getColumnType(columnTypes, columnNames, i);
		
		return result;
	}
	
	
	/**
	 * A null type or one missing from the width table gives 75.
	 */
	private static int getColumnWidth(Class<?> type, String name) {
		Integer result = type != null ?  STANDARD_COLUMN_WIDTHS.get(type) : null;
		if (result != null) return result;

		return DEFAULT_COLUMN_WIDTH;
	}
	
	
	private static int getColumnWidth(int[] columnWidths, Class<?>[] columnTypes, String[] columnNames, int column) {
		int result = -1;
		if (columnWidths != null && columnWidths.length > column)
			result = columnWidths[column];

		// Only a positive width is kept, so 0, a negative width or a missing entry all take the
		// type's default.
		if (result > 0) return result;
		
		Class<?> type = columnTypes != null && columnTypes.length > column ? columnTypes[column] : null;
		String name = columnNames != null && columnNames.length > column ? columnNames[column] : null;
		return getColumnWidth(type, name);
	}
	
	
	/**
	 * Same padding and reuse as fixColumnTypes, with every entry replaced by its given or default
	 * width.
	 */
	private static int[] fixColumnWidths(int[] columnWidths, Class<?>[] columnTypes, String[] columnNames, int columns) {
		int[] result;
		if (columnWidths == null) {
			result = new int[Math.max(0, columns)];
		} else if (columnWidths.length < columns) {
			result = new int[Math.max(0, columns)];
			System.arraycopy(columnWidths, 0, result, 0, columnWidths.length);
		} else 
			result = columnWidths; 
		
		for (int i = 0; i < result.length; i++)
			result[i] = getColumnWidth(columnWidths, columnTypes, columnNames, i);
		
		return result;
	}
	
	
	/**
	 * A null array gives all-null alignments. An array of the wrong length is padded with nulls or
	 * cut to the column count.
	 */
	private static Alignment[] fixColumnAlign(Alignment[] columnAlign, int columns) {
		if (columnAlign == null) return new Alignment[Math.max(0, columns)];
		if (columnAlign.length == columns) return columnAlign;
		
		Alignment[] result = new Alignment[Math.max(0, columns)];
		if (columnAlign.length > 0) 
			System.arraycopy(columnAlign, 0, result, 0, Math.min(columnAlign.length, result.length));
		
		return result;
	}
	
	
	/**
	 * Padding uses the default, e.g. visible {false} with 3 columns gives {false, true, true}.
	 * Extra entries are dropped.
	 */
	private static boolean[] fixColumnBoolean(boolean[] columnFixed, int columns, boolean defaultValue) {
		if (columnFixed == null) {
			boolean[] result = new boolean[Math.max(0, columns)];
			Arrays.fill(result, defaultValue);
			return result;
		}
		if (columnFixed.length == columns) return columnFixed;
		
		boolean[] result = new boolean[Math.max(0, columns)];
		Arrays.fill(result, defaultValue);
		if (columnFixed.length > 0) 
			System.arraycopy(columnFixed, 0, result, 0, Math.min(columnFixed.length, result.length));
		
		return result;
	}
	
	
	/**
	 * Appends one column at the end of the list and registers its name, all under the columns lock
	 * so index and list stay in step. The returned definition is the one stored in the list.
	 */
	public CsvColumnDef<?> addColumn(String name, String caption, Class<?> dataType, boolean visible, int width, boolean fixedWidth, Alignment alignment) {
		synchronized (columns) {
			int index = columns.size();
			// The type is resolved before the name is cut, so "Qty:int" with a null type still
			// gives Integer.
			dataType = getColumnType(dataType, name);
			name = getColumnName(name, index);
			// Only negative widths are replaced by the type default. A width of 0 stays 0.
			if (width < 0) width = getColumnWidth(dataType, name);
			
			CsvColumnDef<?> result;
			// A select column is made from its index, name and alignment alone, so the given
			// caption, width and fixed flag are not passed to it.
			if (dataType == SelectionFlagSet.class || name.equalsIgnoreCase("select")) {
				result = new CsvSelectColumnDef(index, name, alignment);
			} else if (dataType == Icon.class || name.equalsIgnoreCase("icon")) {
				result = new CsvIconColumnDef(index, name, getSelectionAccessor());
			} else
				result = new CsvColumnDef<>(index, name, caption, dataType, visible, width, fixedWidth, alignment);
			
			// Applied to every kind of column because the select and icon definitions are built
			// without the visible flag.
			result.setVisible(visible);
			columns.add(result);
			// A repeated name replaces the earlier index in the map, so a name lookup finds the
			// later column while both stay in the list.
			columnIndexes.put(name.trim().toLowerCase(), index);
			
			return result;
		}
	}
	
	
	public int getColumnCount() {
		return columns.size();
	}
	
	
	public Class<?> getColumnDataType(int column) {
		return getColumn(column).getDataType();
	}
	
	
	public String getColumnName(int column) {
		return getColumn(column).getName();
	}

	
	public int getColumnWidth(int column) {
		return getColumn(column).getWidth();
	}
	
	
	/**
	 * Matches names trimmed and case-insensitively. Throws IllegalArgumentException on null and on
	 * any unknown name, and never returns -1.
	 */
	public int getColumnIndex(String column) {
		if (column == null) throw new IllegalArgumentException("Column name must be specified");
		
		synchronized(columns) {
			Integer result = columnIndexes.get(column.trim().toLowerCase());
			if (result != null) return result;
		}
		
		throw new IllegalArgumentException("Column \"" + column + "\" not found");
	}
	
	
	public int getIdColumnIndex() {
		return idColumn;
	}
	
	
	public int getAttrivutesColumnIndex() {
		return attributesColumn;
	}

	
	public int getSelectionColumnIndex() {
		return selectionColumn;
	}
	
	
	/**
	 * An out-of-range index throws IndexOutOfBoundsException from the list. The accessor proxies
	 * rely on this to detect a missing column.
	 */
	public CsvColumnDef<?> getColumn(int column) {
		synchronized(columns) {
			return columns.get(column);
		}
	}
	
	
	public CsvColumnDef<?> getColumn(String column) {
		return getColumn(getColumnIndex(column));
	}
	
	
	/**
	 * Returns a snapshot array, so later addColumn calls do not change it.
	 */
	public CsvColumnDef<?>[] getColumns() {
		synchronized(columns) {
			return columns.toArray(new CsvColumnDef<?>[columns.size()]);
		}
	}
	
	
	public PropertyAccessor<CsvItem, ?> getPropertyAccessor(String columnName) {
		return getColumn(columnName).getAccessor();
	}
	
	
	public PropertyAccessor<CsvItem, ?> getPropertyAccessor(int columnIndex) {
		return getColumn(columnIndex).getAccessor();
	}
	
	
	/**
	 * Without a selection column the text accessor is a dummy. Otherwise it reads that column's
	 * value as String.
	 */
	private PropertyAccessor<CsvItem, String> createSelectionTextAccessor(final int columnIndex) {
		if (columnIndex < 0) {
			return new PropertyAccessorFactory.DummyPropertyAccessor<CsvItem, String>();
		} else
			return new CsvColumnAccessor<String>(columnIndex, "select", String.class, true);
	}
	
	
	/**
	 * The proxy looks up the column on every call, so it follows columns added after it was
	 * created.
	 */
	private <X> PropertyAccessor<CsvItem, X> createAccessorProxy(final Class<X> dataType, final int columnIndex, final X defaultValue) {
		return new PropertyAccessorProxy<X>(dataType, false, defaultValue) {
			// a negative column index means the column is not set, so there is no delegate
			@Override
			protected PropertyAccessor<CsvItem, X> getDelegate() {
				try {
					CsvColumnDef<?> col = CSVTableDef.this.getColumn(columnIndex);
					if (col == null) return null;
					// The column's data type must be exactly dataType. A column forced to
					// AttributeSet or Selection by the constructors meets this.
					if (col.getDataType() != dataType) throw new IllegalStateException("Column type is different from proxy column type for column " + columnIndex);
					return (PropertyAccessor<CsvItem, X>) col.getAccessor();
				} catch(IndexOutOfBoundsException e) {
					// A negative or too-large index ends up here, and the outer get then returns
					// defaultValue.
					return null;
				}
			} 
		};
	}
	
	
	/**
	 * Returns the outer proxy over attributesAccessor: read-only, with a fresh AttributeSet as its
	 * fallback value.
	 */
	public PropertyAccessor<CsvItem, AttributeSet> getAttributesAccessor() {
		return attributesProxy;
	}
	

	/**
	 * The outer selection proxy reports itself as editable and passes set calls to the inner
	 * column proxy.
	 */
	public PropertyAccessor<CsvItem, Selection> getSelectionAccessor() {
		return selectionProxy;
	}
	
	
	public PropertyAccessor<CsvItem, String> getSelectionTextAccessor() {
		return selectionTextAccessor;
	}
	
	
	/**
	 * The outer icon proxy returns null when the icon accessor yields nothing.
	 */
	public PropertyAccessor<CsvItem, Icon> getIconAccessor() {
		return iconProxy;
	}
	
	
	@Override
	public int hashCode() {
		// Mixes the same three values that equals compares, so equal definitions hash alike. For
		// example, attributes 2, selection 0 and 5 columns give 2005. The id column is not used.
		return attributesColumn * 1000 + selectionColumn * 100 + columns.size();
	}
	
	
	@Override
	public boolean equals(Object ref) {
		// The id column is not compared, so two tables differing only in their id column are
		// equal.
		if (!(ref instanceof CSVTableDef)) return false;
		CSVTableDef csvRef = (CSVTableDef) ref;
		
		if (csvRef.attributesColumn != this.attributesColumn) return false;
		if (csvRef.selectionColumn != this.selectionColumn) return false;
		
		// Snapshots taken under each table's own lock are compared position by position with the
		// column definitions' equals.
		CsvColumnDef<?>[] refCols = csvRef.getColumns();
		CsvColumnDef<?>[] cols = getColumns();
		if (refCols.length != cols.length) return false;
		
		for (int i = 0; i < cols.length; i++)
			if (!cols[i].equals(refCols[i])) return false;
		
		return true;
	}
	
	
	@Override
	public String toString() {
		// Gives the column names joined by commas, e.g. "ID,Qty,Price", and an empty string for no
		// columns.
		StringBuilder result = new StringBuilder();
		for (CsvColumnDef<?> col : getColumns()) {
			if (result.length() > 0) result.append(',');
			result.append(col.getName());
		}
		
		return result.toString();
	}
	
	/****************************************************************************************
	*					class PropertyAccessorProxy 
	****************************************************************************************/
	abstract private class PropertyAccessorProxy<X> extends AbstractPropertyAccessor<CsvItem, X> {
		/****************************************************************************************
		*					abstract members 
		****************************************************************************************/
		abstract protected PropertyAccessor<CsvItem, X> getDelegate();
		
		
		/****************************************************************************************
		*					private members 
		****************************************************************************************/
		private final Class<X> valueClass;
		private final X defaultValue;
		private final boolean editable;
		
		
		/****************************************************************************************
		*					constructors 
		****************************************************************************************/
		public PropertyAccessorProxy(Class<X> valueClass, boolean editable) {
			this(valueClass, editable, null);
		}
		
		
		public PropertyAccessorProxy(Class<X> valueClass, boolean editable, X defaultValue) {
			super();
			
			this.valueClass = valueClass;
			this.editable = editable;
			this.defaultValue = defaultValue;
		}
		
		
		/****************************************************************************************
		*					methods 
		****************************************************************************************/
		@Override
		public X get(CsvItem bean) throws Exception { 
			// A missing delegate and a null value from the delegate both give defaultValue.
			PropertyAccessor<CsvItem, X> delegate = getDelegate();
			X result = delegate != null ? delegate.get(bean) : defaultValue;
			return result != null ? result : defaultValue;
		} 
		
		
		@Override
		public String getAsText(CsvItem bean) throws Exception {
			PropertyAccessor<CsvItem, X> delegate = getDelegate();
			// With no delegate, the text is the formatted default value.
			return delegate != null ? delegate.getAsText(bean) : format(defaultValue);
		}
		
		
		@Override
		public String format(X value) {
			PropertyAccessor<CsvItem, X> delegate = getDelegate();
			// Without a delegate, a null formatted value falls back to formatting defaultValue.
			// With a delegate, its result is returned as is, even if null.
			String result = delegate != null ? delegate.format(value) : Cast.format(value);
			if (result != null) return result;
			return	delegate != null ? delegate.format(value) : Cast.format(defaultValue);
		}
		
		
		@Override
		public Class<X> getType() {
			return valueClass;
		}
		
		
		@Override
		public boolean isEditable() {
			return editable;
		} 
		
		
		@Override
		public void set(CsvItem bean, X value) throws Exception {
			PropertyAccessor<CsvItem, X> delegate = getDelegate();
			// With no delegate, set does nothing and throws nothing.
			if (delegate != null) delegate.set(bean, value);
		}
	}
	
	
	/**
	 * Field initialisers like this run before the constructor bodies, and getDelegate reads
	 * attributesAccessor at call time, not at creation.
	 */
	private final PropertyAccessorProxy<AttributeSet> attributesProxy = 
		new PropertyAccessorProxy<AttributeSet>(AttributeSet.class, false, new AttributeSet()) {
			@Override
			protected PropertyAccessor<CsvItem, AttributeSet> getDelegate() {
				return attributesAccessor;
			}
		};
		
		
	/**
	 * Handed to the icon accessor and to icon columns before selectionAccessor is assigned. This
	 * works because the field is read only when a call arrives.
	 */
	private final PropertyAccessorProxy<Selection> selectionProxy = 
		new PropertyAccessorProxy<Selection>(Selection.class, true) {
			@Override
			protected PropertyAccessor<CsvItem, Selection> getDelegate() {
				return selectionAccessor;
			}
		};
		
		
	/**
	 * Delegates to iconAccessor, which the constructors build on top of selectionProxy.
	 */
	private final PropertyAccessorProxy<Icon> iconProxy = 
		new PropertyAccessorProxy<Icon>(Icon.class, false) {
			@Override
			protected PropertyAccessor<CsvItem, Icon> getDelegate() {
				return iconAccessor;
			}
		};
}
