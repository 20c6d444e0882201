package com.jalvelio.util.gui.xuml;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Names shared by XUML markup and the code that reads it: element tags, property attributes,
 * layout kinds and value formats. The date formats are single shared SimpleDateFormat instances,
 * which are not thread-safe, so use from several threads at once needs outside synchronization.
 */
public class XumlConstants {
	
	/**
	 * The name of a component, used for binding its value.
	 */
	public static final String PROPERTY_NAME = "name";
	
	/**
	 * Textual content of a component.
	 */
	public static final String PROPERTY_TEXT = "text";
	
	/**
	 * Text content taken from the element itself.
	 */
	public static final String PROPERTY_ELEMENT_TEXT = "<element-text>";
	
	/**
	 * Determines whether the current control is visible, or not.
	 */
	public static final String PROPERTY_VISIBLE = "visible";
	
	/**
	 * Determines whether a control is enabled, or not.
	 */
	public static final String PROPERTY_ENABLED = "enabled";
	
	/**
	 * Background color
	 */
	public static final String PROPERTY_BACKGROUND = "background";
	
	/**
	 * Foreground color
	 */
	public static final String PROPERTY_FOREGROUND = "foreground";
	
	/**
	 * Tags, separated by comma.
	 */
	public static final String PROPERTY_TAGS = "tags";
	
	/**
	 * The value of a component
	 */
	public static final String PROPERTY_VALUE = "value";
	
	/**
	 * The number of columns of a text field.
	 */
	public static final String PROPERTY_COLUMNS = "columns";
	
	/**
	 * Property names for a minimum, a maximum and a step.
	 */
	public static final String PROPERTY_MIN = "min";
	public static final String PROPERTY_MAX = "max";
	public static final String PROPERTY_INCREMENT = "increment";
	public static final String PROPERTY_LAYOUT = "layout";
	public static final String PROPERTY_CONSTRAINTS = "constraints";
	/**
	 * Same string as LAYOUT_BORDER, but one is a property name and the other a layout kind, so
	 * changing one must not change the other.
	 */
	public static final String PROPERTY_BORDER = "border";
	
	/**
	 * The list of elements that a list-like component manages
	 */
	public static final String PROPERTY_ITEMS = "$items$";
	
	/**
	 * A single-line text value
	 */
	public static final String ELEMENT_STRING = "String";
	
	/**
	 * A single-line masked text value
	 */
	public static final String ELEMENT_SECRET_STRING = "SecretString";
	
	/**
	 * A static label
	 */
	public static final String ELEMENT_LABEL = "Label";
	
	/**
	 * A line-wrapping label
	 */
	public static final String ELEMENT_WRAPLABEL = "WrapLabel";
	
	/**
	 * A dialog
	 */
	public static final String ELEMENT_DIALOG = "Dialog";
	
	/**
	 * Tag for a panel element.
	 */
	public static final String ELEMENT_PANEL = "Panel";
	
	/**
	 * Date input
	 */
	public static final String ELEMENT_DATE = "Date";
	
	/**
	 * Time input
	 */
	public static final String ELEMENT_TIME = "Time";
	
	/**
	 * Numeric input
	 */
	public static final String ELEMENT_NUMBER = "Number";
	
	/**
	 * Timestamp input (date and time combined)
	 */
	public static final String ELEMENT_TIMESTAMP = "Timestamp";
	
	/**
	 * Checkbox
	 */
	public static final String ELEMENT_CHECKBOX = "Checkbox";
	
	/**
	 * A dropdown menu
	 */
	public static final String ELEMENT_COMBOBOX = "Combobox";

	/**
	 * An item of a dropdown menu
	 */
	public static final String ELEMENT_ITEM = "Item";
	
	/**
	 * A button
	 */
	public static final String ELEMENT_BUTTON = "Button";
	
	/**
	 * A CSV table component
	 */
	public static final String ELEMENT_CSVTABLE = "CsvTable";

	/**
	 * Layout kind names for the layout property.
	 */
	public static final String LAYOUT_BORDER = "border";
	
	public static final String LAYOUT_MIG = "mig";
	
	public static final String LAYOUT_FLOW = "flow";
	
	/**
	 * Format for date value (<code>yyyy-MM-dd</code>)
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Format for time value (<code>HH:mm</code>)
	 */
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	
	/**
	 * Format for timestamp value (<code>yyyy-MM-dd HH:mm</code>)
	 */
	public static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * How many columns does a date text field show?
	 */
	public static final int DATE_COLUMNS = 5;
	
	/**
	 * How many columns does a time text field show?
	 */
	public static final int TIME_COLUMNS = 3;
	
	/**
	 * How many columns does a timestamp text field show?
	 */
	public static final int TIMESTAMP_COLUMNS = 8;
}
