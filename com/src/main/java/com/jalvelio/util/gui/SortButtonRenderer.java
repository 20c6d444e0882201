/*
 * A single JButton paints every header cell, so each call resets its text, colours and selected
 * state before returning itself.
 */
package com.jalvelio.util.gui;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Table header renderer drawn as a button showing the column title and the icon set on it (a sort
 * arrow, or a blank icon). The header of the selected (sorted) column is drawn selected.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

	/**
	 * A model column index; the start value -1 matches no column, so no header is drawn selected.
	 */
	private int selectedColumn = -1;

	public SortButtonRenderer() {
		setHorizontalTextPosition(LEFT);
		setIcon(new BlankIcon());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public void setSelectedColumn(int column) {
		selectedColumn = column;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A null header value shows as an empty title.
		setText((value == null) ? "" : value.toString());
		JTableHeader header = table.getTableHeader();
		if (header != null) {
			setFont(header.getFont());
			setForeground(header.getForeground());
			setBackground(header.getBackground());
		}
		// The header cell comes in view order, so it is converted to the model index; this keeps
		// the selection on its column after the user moves columns.
		int modelColumn = table.convertColumnIndexToModel(column);
		setSelected(modelColumn == selectedColumn);
		return this;
	}
}
