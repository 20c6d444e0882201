/*
 * Renders table cells by delegating to a DefaultTableCellRenderer placed inside a panel with an
 * empty border, so text cells get margins around them. Date values are formatted to text before
 * delegation. Icon values are shown centred by the delegate label itself instead of the panel. The
 * panel copies the delegate's background on each call so the margin area matches the cell's
 * colouring.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class SpacedTableCellRenderer extends JPanel implements TableCellRenderer
{
	private static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
	/**
	 * Static, so every renderer instance formats dates with this same shared format.
	 */
	private static DateFormat dateFormat = DEFAULT_DATE_FORMAT;
	public static final Insets DEFAULT_CELL_MARGINS = new Insets(0, 3, 0, 3);
    private final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

    /**
     * Create a renderer with DEFAULT_CELL_MARGINS
     */
    public SpacedTableCellRenderer ()
    {
    	this (DEFAULT_CELL_MARGINS);
    }

    /**
     * Create a renderer with the specified margins.
     * @param margins Required margins
     */
    public SpacedTableCellRenderer (Insets margins)
    {
        setLayout(new BorderLayout());
        // A null margins argument falls back to DEFAULT_CELL_MARGINS, which is 3 pixels on the
        // left and right.
        setBorder(new EmptyBorder((margins != null) ? margins : DEFAULT_CELL_MARGINS));
        add(renderer, BorderLayout.CENTER);
        renderer.setFont(renderer.getFont().deriveFont(20));
        // The transparent delegate lets the panel's background, copied on each render call, show
        // behind the text.
        renderer.setOpaque(false);
    }

    /**
     * These accessors forward to the inner delegate, since the delegate, not the panel, draws the
     * text.
     */
    public int getHorizontalTextPosition() { return renderer.getHorizontalTextPosition(); }
    public int getHorizontalAlignment() { return renderer.getHorizontalAlignment(); }
    public int getVerticalTextPosition() { return renderer.getVerticalTextPosition(); }
    public int getVerticalAlignment() { return renderer.getVerticalAlignment(); }

    public void setHorizontalTextPosition(int textPosition) { renderer.setHorizontalTextPosition(textPosition); }
    public void setHorizontalAlignment(int alignment) { renderer.setHorizontalAlignment(alignment); }
    public void setVerticalTextPosition(int textPosition) { renderer.setVerticalTextPosition(textPosition); }
    public void setVerticalAlignment(int alignment) { renderer.setVerticalAlignment(alignment); }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int rowIndex, int vColIndex) {
        if (value instanceof Date)
        {
        	// Formatting with the two-space pattern gives text such as "2024-01-05  13:45:00".
        	value = dateFormat.format(value);
        }
        // hasFocus is always passed as false, so the delegate never draws its focus border on the
        // cell.
        Component result = renderer.getTableCellRendererComponent(table, value, isSelected, false, rowIndex, vColIndex);
        // The delegate picks its background from the selection state, and copying it onto the
        // panel makes the margins match the cell.
        setBackground(renderer.getBackground());
        if (result instanceof JLabel)
        {
            JLabel lbl = (JLabel) result;
            if (value instanceof Icon)
            {
            	lbl.setIcon((value instanceof ImageIcon) ? (ImageIcon) value : null);
            	lbl.setText("");
            	lbl.setHorizontalAlignment(JLabel.CENTER);
            	// Icon cells return the opaque label directly, so the label paints its own
            	// background without the panel's margins.
            	lbl.setOpaque(true);
                return result;
            }
           	// The delegate is reused for every cell, so this reset stops an icon or opacity left
           	// from an earlier icon cell carrying over.
           	lbl.setOpaque(false);
           	lbl.setIcon(null);
        }
        // Returning the panel draws the transparent label inside the empty-border margins.
        return this;
    }
}
