/*
 * Extends the bean table model with trailing action columns, one per registered action, each
 * showing that action's icon or title. When the bean class gives no columns, one extra unnamed
 * String column shows each item's string value, so at least one data column always precedes the
 * actions. A JTable that registers as a model listener also gets a mouse listener. A click in an
 * action column finds the matching renderer, which fires its ActionListener once for every
 * selected row with that row's item as the event source. Actions are identified by name alone.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.beantable.BeanTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * ActionTableModel is a bean table model with additional action columns; items without
 * bean columns are shown by their string value in a single column.
 *
 * @param <T>
 */
public class ActionTableModel<T> extends BeanTableModel<Void, T> {
    /**
     * List order is the order of the action columns after the data columns.
     */
    private final List<ActionCellRenderer>    actionRenderers     = new ArrayList<>(10);

    public ActionTableModel(Class<T> itemClass)
    {
        super(itemClass);
    }

    public void addAction(String name, String title, Icon icon, ActionListener action)
    {
        ActionCellRenderer   renderer = new ActionCellRenderer(name, title, icon, action);
        int                 ndx = actionRenderers.indexOf(renderer);
        // Equality compares names only, so a second action with the same name but another title or
        // icon is rejected.
        if (ndx >= 0) throw new IllegalArgumentException("duplicate action ("+renderer+")");
        actionRenderers.add(renderer);
        fireTableStructureChanged();
    }
  
    public void removeAction(String name)
    {
        // A probe holding just the name finds the entry, since equals ignores the other fields.
        ActionCellRenderer   renderer = new ActionCellRenderer(name, null, null, null);
        int                 ndx = actionRenderers.indexOf(renderer);
        if (ndx >= 0) {
            actionRenderers.remove(renderer);
        }
        // The structure change fires even when no action had that name.
        fireTableStructureChanged();
    }
  
    @Override
    public int getColumnCount()
    {
        int beanCols = super.getColumnCount();
        // For example, 3 bean columns and 2 actions give 5 columns; no bean columns and 2 actions
        // give 3.
        return Math.max(beanCols, 1)+actionRenderers.size();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        int beanCols = super.getColumnCount();
        if (beanCols == 0) {
            // Counts the placeholder column so that the action offsets below line up.
            beanCols++;
            if (columnIndex == 0) return String.class;
        }
        if (columnIndex < beanCols) return super.getColumnClass(columnIndex);
        // With 3 bean columns, column 4 maps to action index 1.
        columnIndex -= beanCols;
        ActionCellRenderer  renderer = actionRenderers.get(columnIndex);
        // The Icon class lets the table draw the icon instead of text.
        if (renderer.getIcon() != null) return Icon.class;
        return String.class;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        int beanCols = super.getColumnCount();
        if (beanCols == 0) {
            beanCols++;
            // The placeholder column has no header name.
            if (columnIndex == 0) return null;
        }
        if (columnIndex < beanCols) return super.getColumnName(columnIndex);
        columnIndex -= beanCols;
        return actionRenderers.get(columnIndex).toString();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        int beanCols = super.getColumnCount();
        if (beanCols == 0) {
            beanCols++;
            if (columnIndex == 0) {
                // A null item gives a null cell value.
                T item = get(rowIndex); 
                return (item != null ? item.toString() : null);
            }
        }
        if (columnIndex < beanCols) return super.getValueAt(rowIndex, columnIndex);
        columnIndex -= beanCols;
        ActionCellRenderer   renderer = actionRenderers.get(columnIndex);
        // Every row gets the same value: the action's icon, or its title if it has none.
        return (renderer.getIcon() != null ? renderer.getIcon() : renderer.toString());
    }
  
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        int beanCols = super.getColumnCount();
        // Action columns and the placeholder column are never editable.
        if (columnIndex < beanCols) return super.isCellEditable(rowIndex, columnIndex);
        return false;
    }

    @Override
    public void addTableModelListener(TableModelListener listener)
    {
        super.addTableModelListener(listener);
        // A table showing this model registers here. Renderers get no mouse events, so the table
        // hands a click on an action cell to that action's listener.
        if (listener instanceof JTable) ((JTable)listener).addMouseListener(clickListener);
    }

    private final MouseListener clickListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent event)
        {
            JTable  table = (JTable)event.getSource();
            int     column = table.convertColumnIndexToModel(table.columnAtPoint(event.getPoint()));
            // Subtracts the data-column count. With 3 bean columns and 2 actions, a click on model
            // column 4 gives 4 - 5 + 2 = 1, the second action. Clicks on data columns or outside
            // any column give a negative index and are ignored.
            int     ndx = column-getColumnCount()+actionRenderers.size();
            if (ndx >= 0 && ndx < actionRenderers.size()) actionRenderers.get(ndx).mouseListener.mouseClicked(event);
        }
    };
  
    /**
     * Holds one action's name, title, icon and listener. The name drives equality, and the title
     * serves as both the column header and the cell text.
     */
    private class ActionCellRenderer extends DefaultTableCellRenderer {
        private final String        name;
        private final String        title;
        private final Icon          icon;
        private final ActionListener task;

        public ActionCellRenderer(String name, String title, Icon icon, ActionListener task)
        {
            this.name   = name;
            this.title  = title;
            this.icon   = icon;
            this.task   = task;
            setName(name);
            setIcon(icon);
        }
    
        @Override
        public int hashCode()
        {
            return (name != null ? name.hashCode() : 0);
        }
    
        @Override
        public boolean equals(Object ref)
        {
            if (!(ref instanceof ActionTableModel<?>.ActionCellRenderer)) return false;
            String refName = ((ActionTableModel<?>.ActionCellRenderer)ref).name;
            // Two renderers with null names count as equal, which matches their shared hash code
            // of 0.
            if (name == null || refName == null) return (name == refName);
            return name.equals(refName);
        }
    
        @Override
        public String toString()
        {
            return title;
        }

        @Override
        public Component getTableCellRendererComponent(
              JTable      table,
              Object      value,
              boolean     isSelected,
              boolean     hasFocus,
              int         row, 
              int         column) 
        {
            // The cell value is ignored; each cell shows the icon if there is one, otherwise the
            // title.
            if (icon != null) {
                return super.getTableCellRendererComponent(table, icon, isSelected, hasFocus, row, column);
            } else {
                return super.getTableCellRendererComponent(table, toString(), isSelected, hasFocus, row, column);
            }
        }
    
        private final MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                Object source = event.getSource();
                // Only a JTable source is handled; any other source throws.
                if (!(source instanceof JTable)) throw new IllegalStateException("Source of mouse click is expected to be an instanceof "+JTable.class.getName());
                JTable              table = (JTable)event.getSource();
                int[]               selected = table.getSelectedRows();
                if (selected == null) return;
                // Fires one event per selected row, not just the clicked row, with the item as the
                // source and the action name as the command. With no selection, nothing fires.
                for (int index : selected) {
                    T     item  = ActionTableModel.this.get(index);
                    ActionEvent ev = new ActionEvent(item, 9000, name);
                    task.actionPerformed(ev);
                }
            }
        };
    }
}
