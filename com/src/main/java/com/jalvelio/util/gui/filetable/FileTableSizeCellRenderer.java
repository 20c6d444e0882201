package com.jalvelio.util.gui.filetable;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 	Render values as follows:
 * 
 * 	Format sizes in KB with digit grouping and with no decimal places
 */
public class FileTableSizeCellRenderer extends DefaultTableCellRenderer {
	
	public FileTableSizeCellRenderer () {
		// Right align text
		setHorizontalAlignment (SwingConstants.RIGHT);
	}
	
	private NumberFormat formatter = NumberFormat.getNumberInstance();
	
	private String getSizeStr (long size) {
		String sizeText = null;
		
		// Format number with digit grouping and no frac digits
		String suffix = " KB ";
		if (size == 0L) {
			sizeText = "0" + suffix;
		} else {
			// Integer division truncates: 1536 bytes and 2047 bytes both give 1 KB.
			size = size / 1024;
			
			if (size == 0L) {
			// 1K minimum size for non-empty files
				size = 1L;
			}
			
			// Uses the default locale's grouping. For example, 5000000 bytes gives 4882, shown as
			// "4,882 KB " where the separator is a comma.
			sizeText = formatter.format (size) + suffix;
		}
		return sizeText;
	}
	
	// Override the getCellRenderComponent method to render values as above
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column) {
	 
		super.getTableCellRendererComponent(table, value, isSelected,hasFocus, row, column);
	
		// Anything other than a Long, including null, renders as an empty cell.
		if (value instanceof Long) {
			long size = ((Long) value ).longValue();
			
			setValue (getSizeStr(size));
		} else {
			// Not a size value, just display nothing
			setValue ("");
		}
	 
		return this;	
	}
}
