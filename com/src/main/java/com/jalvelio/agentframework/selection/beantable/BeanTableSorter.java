/*
 * Connects a JTable to a BeanTableModel so that clicking a column header sorts the rows. The
 * constructor resolves the model, installs it on the table, adds a header mouse listener, and
 * gives each table column a header renderer built from the matching model column. It also sets
 * that column's cell renderer when there is one. On a single header click, the listener clears the
 * icons on the other sort-button headers, marks the clicked one, passes the column's model index
 * to the model, and asks the model to sort and redisplay.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.util.gui.BlankIcon;
import com.jalvelio.util.gui.SortButtonRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * S and T are passed through unchanged to BeanTableModel and BeanTableHeaderRenderer.
 */
public class BeanTableSorter<S,T> {
    private final JTable table;
    private final BeanTableModel<S,T> model;

    /**
     * A null model is allowed: the table's current model is used if it is a BeanTableModel;
     * otherwise construction fails with IllegalArgumentException.
     */
    public BeanTableSorter(final JTable table, BeanTableModel<S,T> model) {
        if (table==null) throw new IllegalArgumentException("Table parameter is required");
        if (model==null) {
           final TableModel tmpModel = table.getModel(); 
           if (tmpModel instanceof BeanTableModel) model = (BeanTableModel<S,T>)tmpModel;
        }
        if (model==null) throw new IllegalArgumentException("Table model is not an instance of BeanTableModel");

        this.table = table;
        this.model = model;
        
        // Initialize:
        if (table.getModel() != model) table.setModel(model);
        

        // Attach listner to header
        final JTableHeader header = table.getTableHeader();
        // Only single clicks that land on a column are acted on; see SortListener.
        header.addMouseListener(new SortListener());
       
        // Create column definitions
        final TableColumnModel columnModel = table.getColumnModel();
        // This must run after the model is installed, because setModel can rebuild the table's
        // columns and renderers set earlier would be lost. Table column i is paired with model
        // column i by position.
        for (int i=0; i<columnModel.getColumnCount(); i++) {
            try {
                // An index past the end of the getColumns() array throws
                // ArrayIndexOutOfBoundsException, a kind of IndexOutOfBoundsException. That column
                // is logged and skipped, and the remaining columns still get renderers.
                final BeanTableColumn<T> column = model.getColumns()[i];
                final TableColumn tableColumn = columnModel.getColumn(i); 
                
                tableColumn.setHeaderRenderer(new BeanTableHeaderRenderer<T>(column));
                final TableCellRenderer renderer = column.getCellRenderer();
                // Without a column-specific renderer, the table's default renderer for the column
                // class stays in place.
                if (renderer!=null) tableColumn.setCellRenderer(renderer);
                
            } catch(IndexOutOfBoundsException e) { 
                // Should never happen
                Logger.getLogger(BeanTableSorter.class).error(e);
            }
        }
    }

    
    /**
     * An inner class, so it reads the enclosing table and model fields directly.
     */
    private class SortListener extends MouseAdapter {
        @Override
        public void mouseClicked(final MouseEvent e) {
            final TableColumnModel columnModel = table.getColumnModel();
            final int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            final int column = viewColumn;
                
            // Only single clicks count. getColumnIndexAtX gives -1 outside any column. The view
            // index is converted to a model index for sorting, so headers may be reordered.
            if ( (e.getClickCount() == 1) && (column >= 0) )
            {
               // Every other header whose renderer is a SortButtonRenderer is reset to a
               // BlankIcon, so only the clicked column shows a sort mark.
               for (int i=0; i<columnModel.getColumnCount(); i++) {
                  if (i!=column) {
                     final TableColumn tableColumn = columnModel.getColumn(i);
                     final TableCellRenderer renderer = tableColumn.getHeaderRenderer();
                     if (renderer instanceof SortButtonRenderer) ((SortButtonRenderer)renderer).setIcon(new BlankIcon());
                  }
               }

               final TableColumn tableColumn = columnModel.getColumn(column);
               final TableCellRenderer renderer = tableColumn.getHeaderRenderer();
               if (renderer instanceof SortButtonRenderer) {
                  final SortButtonRenderer srenderer = (SortButtonRenderer)renderer;
                  srenderer.setSelectedColumn(column);
               }
               // The sort column is set before sortDataAndDisplay so that the sort uses the newly
               // chosen column.
               model.setSortColumn(table.convertColumnIndexToModel(column));
               model.sortDataAndDisplay();
            }
        }
    }
}
