package com.jalvelio.util.gui;

/**
 * Formats column values and provides column names.<br>
 */
public interface ColumnFormatter {
    /**
     * Gets the formatted value for the given column
     *
     * @param value - Object value to be formatted
     * @param column - int column index
     *
     * @return Object formatted value
     */
    Object format(Object value, int column);

    /**
     * Returns name of the given column
     * @param column int column#
     * @return String column name
     */
    String columnName(int column);
}
