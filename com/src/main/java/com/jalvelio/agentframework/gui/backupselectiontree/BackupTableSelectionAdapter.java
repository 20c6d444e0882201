package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.gui.SelectRequest;
import com.jalvelio.agentframework.gui.SelectRequestListenerI;
import com.jalvelio.agentframework.gui.SelectResponseListenerI;
import com.jalvelio.agentframework.lockdown.LockDown;
import com.jalvelio.agentframework.selection.BackupTreeUtils;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionMode;
import com.jalvelio.agentframework.selection.beantable.BeanTable;
import com.jalvelio.agentframework.selection.beantable.BeanTableModel;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.JMenuBuilder;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 **
 * This class directly detects clicks on a {@link BeanTable table}, and
 * generates {@link Selection} change events from them.<br><br>
 *
 * Click maps:<br>
 * Left click - create "included" selection entries<br>
 * Right click - creates "excluded" entries<br>
 * <br>
 * Only 1 selection per object. Clicking again with the same button as the
 * existing selection clears that selection.
 * <br><br>
 * 
 * Contains the drop down menu on a selection node.
 * <br><br>
 *
 */
public class BackupTableSelectionAdapter<T extends Selectable> extends MouseAdapter
                                                               implements TableModelListener {

    /**
     * Milliseconds between two left-button releases on the same row item for them to count as a
     * double click. For example, releases at 1000 and 1250 are 250 apart, which is under 300, so
     * rowDoubleClicked runs.
     */
    private static final int DOUBLE_CLICK_TIME = 300;
    
    
    /**
     * Use to deselect the item.
     */
    public static final int DESELECT = 0;
    /**
     * Included persistent selection state.
     */
    public static final int INCLUDE = 1;
    /**
     * Excluded persistent selection state.
     */
    public static final int EXCLUDE = 3;
    
    /**
     * A default starting panel.
     */
    public static final int DEFAULT_PANEL = 0;
    
    // Fields
    private final BeanTable<T, T> table;
    private final DynamicTree<T> tree;
    // The popup menu
    private final JMenuBuilder<JMenu> popup;

    private final Set<SelectRequestListenerI<?>> selectListeners = new LinkedHashSet<SelectRequestListenerI<?>>(5);

    // The column that percolates events up to selection
    private final int selectColumn;

    // The table model this adapter is currently registered with
    private BeanTableModel<T, T> currentTableModel;

    // Whether a drag with the mouse is in progress
    private boolean mouseDrag;

    // Multiple rows can be selected - this holds the rows that were in the table
    // before a selection in case it's a drag event and user doesn't
    // want to change their selection
    private int[] selectedRows;

    private Point prevPoint;

    private int mouseDownColumn;

    private long leftClickTime;
    
    private T doubleClickItem;
    
    /**
     * Construct a new selection adapter around a tree and table.
     * <br><br>
     *
     * Defaults to attaching to the default first column.
     * @param table
     *            The table to watch for mouse events to detect clicks on the
     *            "Selection" column.
     * @param tree
     *            The tree showing the filter structure, expanded from a data folder
     * @param selector
     *            The selection class to notify
     */
    public BackupTableSelectionAdapter(
            final BeanTable<T, T> table,
            final JMenuBuilder popup,
            final DynamicTree<T> tree,
            final SelectRequestListenerI<?> selector) {
        
        this(table, DEFAULT_PANEL, popup, tree, selector);
    }

    /**
     * This constructor is used when the adapter does not need a popup menu.
     * @param table
     *            The table to watch for mouse events to detect clicks on the
     *            "Selection" column.
     * @param selectionCol
     *            The column to watch for mouse events to detect clicks on the
     *            "Selection" column.
     */
    public BackupTableSelectionAdapter(final BeanTable<T, T> table,
                                       final int selectionCol,
                                       final DynamicTree<T> tree,
                                       final SelectRequestListenerI<?> selector) {
        this(table, selectionCol, null, tree, selector);
    }

    /**
     * Construct a new selection adapter around a table and a popup.
     * @param table
     *            The table to watch for mouse events to detect clicks on the
     *            "Selection" column.
     * @param selectionCol
     *            The column to watch for mouse events to detect clicks on the
     *            "Selection" column.
     * @param popup
     *            Custom popup menu to show in the different panels.
     * @param tree
     *            The tree showing the filter structure, expanded from a data folder
     */
    public BackupTableSelectionAdapter(
            final BeanTable<T, T> table,
            final int selectionCol,
            final JMenuBuilder popup,
            final DynamicTree<T> tree,
            final SelectRequestListenerI<?> selector) {
        this.table = table;
        this.popup = popup;
        this.tree  = tree;
        selectColumn = selectionCol;
        addSelectRequestListener(selector);

        // This registers the listener and records currentTableModel as the first tracked model.
        getTableModel().addTableModelListener(this);

        // Add a mouse motion listener for click-drag
        table.addMouseMotionListener(new MyMouseMotionAdapter());

        table.registerKeyboardAction(spaceAction,
                                     KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), 0);
        table.registerKeyboardAction(rightAction,
                                     KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), 0);
        table.registerKeyboardAction(leftAction,
                                     KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), 0);
        table.registerKeyboardAction(upAction,
                                     KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), 0);
        table.registerKeyboardAction(downAction,
                                     KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), 0);
        table.registerKeyboardAction(shiftAction,
                                     KeyStroke.getKeyStroke(KeyEvent.VK_SHIFT, 0), 0);
        table.registerKeyboardAction(ctrlAAction,
                                     KeyStroke.getKeyStroke(KeyEvent.VK_A,
                                                            KeyEvent.CTRL_MASK), 0);

    }

    /**
     * Follows the table's current model. The listener is moved from the old model to the new one,
     * so events come from one model only. Every model access goes through here, which keeps the
     * adapter in step after a swap.
     */
    private BeanTableModel<T, T> getTableModel() {
        final BeanTableModel<T, T> result = table.getModel();
        if (result != currentTableModel) {

            if (currentTableModel != null) {
                currentTableModel.removeTableModelListener(this);
            }

            result.addTableModelListener(this);
            currentTableModel = result;
        }

        return result;
    }

    /**
     * TableModelListener method
     */
    public void tableChanged(final TableModelEvent e) {
        // Only a model swap matters here. Ordinary data changes are ignored.
        if (e instanceof SwapActiveTableModelEvent) {
            getTableModel();
        }
    }

    /**
     * MouseListener method
     */
    @Override
    public void mousePressed(final MouseEvent e) {

        // Kept as the anchor row for a following drag.
        prevPoint = e.getPoint();

        // Find what row was clicked on!
        final int row = table.rowAtPoint(prevPoint);

        // A press below the last row returns -1 and does nothing.
        if (row < 0) {
            return;
        }

        final TableColumnModel columnModel = table.getColumnModel();
        final int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        final int column = table.convertColumnIndexToModel(viewColumn);
        // Stored before the column < 0 check, so mouseReleased sees -1 and takes the
        // non-selection-column path.
        mouseDownColumn = column;

        if (column < 0) {
            return;
        }

        // Handle selection in a unique, aggressive style if the initial mouse
        // event is on the selection column
        if (column == selectColumn) {
            // Make sure that the clicked row is selected
            // - the popup menu uses the visible table selection model
            // rather than the hidden selection!
            if (SwingUtilities.isLeftMouseButton(e)) {
                // Left press tests the remembered rows, so a press on one row of a remembered
                // multi-row set keeps the whole set. Right press tests only the visible selection
                // through ensureSelection.
                if (!isSelected(row, selectedRows)) {
                    ensureSelection(row);
                }
            } else {
                ensureSelection(row);
            }

            // A press outside the remembered rows narrows the action to the pressed row alone.
            if (!isSelected(row, selectedRows)) {
                selectedRows = new int[] { row };
            }

            // Sorts a copy, so the remembered order is untouched. binarySearch needs sorted input.
            final int[] tmp = selectedRows;
            int[] rows = null;
            if (tmp != null) {
                rows = new int[tmp.length];
                System.arraycopy(tmp, 0, rows, 0, rows.length);
                Arrays.sort(rows);

                // This (mouse down) is not on a selected row, so ignore it
                if (Arrays.binarySearch(rows, row) < 0) {
                    rows = null;
                }
            }

            // No group means the single-row toggle. Otherwise the pressed row decides the new
            // state for every row in the group.
            if ((rows == null) || (rows.length == 0)) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    toggleSelect(row, true);
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    toggleSelect(row, false);
                }
            } else {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    toggleSelect(rows, row, true);
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    toggleSelect(rows, row, false);
                }
            }

            // Stops the visible selection from changing while the mouse is down on the selection
            // column. mouseReleased turns it back on and restores the remembered rows.
            table.setRowSelectionAllowed(false);
            mouseDrag = false;
        } else {
            table.setRowSelectionAllowed(true);
        }
    }
    
    
    /**
     * Replaces the visible selection with the given rows. Null or empty leaves nothing selected.
     * For example, {7,2,3,4,9} is sorted to {2,3,4,7,9} and selected as the intervals [2,4], [7,7]
     * and [9,9].
     */
    private void setRowSelection(final int[] rows) {

        table.clearSelection();

        if (rows == null || rows.length == 0) {
            return;
        }

        final int[] tmp = new int[rows.length];
        System.arraycopy(rows, 0, tmp, 0, tmp.length);
        Arrays.sort(tmp);

        // Select each run of consecutive rows as one interval
        for (int i = 0, j = 0; i < tmp.length;) {

            // Extends j while the next row continues the run.
            while ((j < (tmp.length - 1)) && ((tmp[j + 1] == tmp[j] + 1))) {
                j++;
            }

            table.addRowSelectionInterval(tmp[i], tmp[j]);
            i = j + 1;
            j = i;
        }

        table.repaint();
    }
    

    /**
     * MouseListener method
     */
    @Override
    public void mouseReleased(final MouseEvent e) {

        final Point pPoint = e.getPoint();

        // Find what row was clicked on!
        final int row = table.rowAtPoint(pPoint);

        if (row < 0) {
            return;
        }
        
        final TableColumnModel columnModel = table.getColumnModel();
        final int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        final int column = table.convertColumnIndexToModel(viewColumn);

        if (column < 0) {
            return;
        }

        // If the mouse went down on the selection column,
        // restore the row selection held from the mouse down
        if (mouseDownColumn == selectColumn) {
            // Row selection was switched off on press. It is restored here, then the remembered
            // rows are reapplied.
            table.setRowSelectionAllowed(true);
            setRowSelection(selectedRows);
        }
        else {

            // Make sure that the clicked row is selected
            // - the popup menu uses the visible table selection model
            // rather than the hidden selection!
            ensureSelection(row);
            // Remembered so that a later press on the selection column acts on these rows.
            selectedRows = table.getSelectedRows();

            // This will pop the dropdown in the main panel with the selected files
            if (SwingUtilities.isRightMouseButton(e)) {
                // The popup opens only on a right-button release outside the selection column.
                showPopup(e.getPoint());
            }

        }

        if (SwingUtilities.isLeftMouseButton(e)) {
            
            @SuppressWarnings("unchecked")
            T selectedItem = table.getModel().getRow(row);
            
            // leftClickTime starts at 0, so the first release compares against the whole epoch and
            // never qualifies. doubleClickItem starts null, and equals(null) is false for the
            // first item.
            if ((System.currentTimeMillis() - leftClickTime < DOUBLE_CLICK_TIME) 
                    && selectedItem.equals(doubleClickItem)) {
                rowDoubleClicked(selectedItem);
            }
            
            // The time and item are recorded after the check. A third quick release on the same
            // item therefore counts as a second double click.
            leftClickTime = System.currentTimeMillis();
            doubleClickItem = selectedItem;
        }
        
    }
    
    
    /**
     * A very specialized method - trying to get the dynamic tree working as efficiently as possible by cutting down the 
     * amount of effort required to do the same thing twice (i.e. click the '-' node + click the corresponding row on the 
     * table) by allowing to double click on a folder row in the table.
     * @param clickedItem The item under the mouse being double clicked (so long as the mouse doesn't move between the
     *                    two clicks.)
     */
    protected void rowDoubleClicked(final T clickedItem) {
        if (tree == null) {
            return;
        }
        final TreePath treePath = tree.getSelectionPath();
        tree.expandPath(treePath);
        if (clickedItem.getAttributes().contains(NodeFlag.FOLDER) && tree != null) {
            tree.selectNodeWithSelectable(clickedItem);
        }
    }

    /**
     * Forgets the rows that were remembered as selected.
     */
    public void resetSelectedRows() {
        selectedRows = null;
    }

    /**
     * Handy method to ensure that the specified row is selected in the table.
     * @param row
     *            The row to ensure is selected
     */
    private void ensureSelection(final int row) {
        if (row < 0) {
            return;
        }

        // A row already in a multi-row selection leaves that selection intact. Otherwise the
        // selection becomes this row alone.
        if (!isSelected(row, table.getSelectedRows())) {
            table.setRowSelectionInterval(row, row);
        }

        // Always refreshes the remembered rows from the visible selection.
        selectedRows = table.getSelectedRows();
    }

    /**
     * Returns whether a folder on the specified path is excluded.
     * @param path the path to the folder. Can be <code>null</code>.
     * @return <code>true</code> iff the folder is excluded. If the path is
     *         <code>null</code> then <code>false</code> is returned.
     */
    protected boolean folderExcluded(final TreePath path) {
        if (path == null) {
            return false;
        }
        
        final Object obj = tree.getUserObject(path);
        if (obj instanceof DirInfoTreeNodeI) {
            return ((DirInfoTreeNodeI) obj).isExcluded();
        }
        // A non-persistent selection counts as not excluded.
        if (obj instanceof Selectable) {
            final Selection sel = ((Selectable) obj).getSelection();
            if (sel != null && sel.persistent()) {
                return sel.excluded();
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns whether a folder on the specified path is included.
     * @param path the path to the folder. Can be <code>null</code>.
     * @return <code>true</code> iff the folder is included. If the path is
     *         <code>null</code> then <code>false</code> is returned.
     */
    protected boolean folderIncluded(final TreePath path) {
        if (path == null) {
            return false;
        }
        
        final Object obj = tree.getUserObject(path);
        if (obj instanceof DirInfoTreeNodeI) {
            return ((DirInfoTreeNodeI) obj).isChecked();
        }
        if (obj instanceof Selectable) {
            final Selection sel = ((Selectable) obj).getSelection();
            if (sel != null && sel.persistent()) {
                return sel.included();
            } else {
                return false;
            }
        }
        return false;
    }
    
    
    // ======= Methods for interacting with the filter panel

    /**
     * Sets a data item to be included.
     * @param item the item to include
     */
    protected void include(final T item) {

        // Flags USER and PERSISTENT mark a user choice. The deselect variants send the same flags
        // without INCLUDED or EXCLUDED.
        setSelection(item, new SelectionFlagSet(NodeFlag.USER,
                                                NodeFlag.PERSISTENT,
                                                NodeFlag.INCLUDED));

    }

    /**
     * Sets a data item to be excluded.
     * @param item the item to exclude
     */
    protected void exclude(final T item) {
        setSelection(item, new SelectionFlagSet(NodeFlag.USER,
                                                NodeFlag.PERSISTENT,
                                                NodeFlag.EXCLUDED));

    }

    /**
     * Sets a data item to be neither included nor excluded.
     * @param item the item to be neither included nor excluded
     */
    protected void deselect(final T item) {

        setSelection(item, new SelectionFlagSet(NodeFlag.USER,
                                                NodeFlag.PERSISTENT));
    }

    /**
     * Sets a list of data items to be included.
     * @param items the list of items to be included.
     */
    protected void include(final List<T> items) {

        setSelection(items, new SelectionFlagSet(NodeFlag.USER,
                                                 NodeFlag.PERSISTENT,
                                                 NodeFlag.INCLUDED));
    }

    /**
     * Sets a list of data item to be excluded.
     * @param items the list of items to be excluded.
     */
    protected void exclude(final List<T> items) {

        setSelection(items, new SelectionFlagSet(NodeFlag.USER,
                                                 NodeFlag.PERSISTENT,
                                                 NodeFlag.EXCLUDED));
    }

    /**
     * Sets a list of data items to be
     * neither included nor excluded.
     * @param items the list of items to be neither included nor excluded.
     */
    protected void deselect(final List<T> items) {

        setSelection(items, new SelectionFlagSet(NodeFlag.USER,
                                                 NodeFlag.PERSISTENT));
    }

    // ====== The methods for firing selection events!

    /**
     * Common code used by the 3 methods for including, excluding and deselecting
     * a data item.
     * @param item the item to include or excluded (or neither)
     */
    private void setSelection(final T item, final SelectionFlagSet selection) {

        // While "file" is locked down, every selection change is dropped silently. No request is
        // sent and no response listener is called.
        if (LockDown.isLocked("file"))
        {
            return;
        }

        // allowSelection gets only the persistent flags, or null when no flag set is given.
        final Set<NodeFlag> select = (selection != null) ? selection.getPersistentFlags() : null;
        if (!BackupTreeUtils.allowSelection(item, select)) {
            return;
        }
        // Each request gets its own response listener. It repaints the table on success and on
        // failure.
        final SelectResponseListenerI<T> responseListener = new BeanSelectRequestListener();
        final SelectRequest<T> request = new SelectRequest<T>(table, item, selection, responseListener);

        // Every registered listener gets the same request object, in registration order.
        for (final SelectRequestListenerI selector: selectListeners) {
            selector.sendRequest(request);
        }

    }

    /**
     * Common code used by the 3 methods for including, excluding and deselecting
     * a list of data items.
     * @param items the items to include or excluded (or neither)
     */
    private void setSelection(final T[] items, final SelectionFlagSet selection) {

        // Only the lockdown is checked for a batch. Items are not passed through
        // BackupTreeUtils.allowSelection here.
        if (LockDown.isLocked("file"))
        {
            return;
        }

        final SelectResponseListenerI<T> responseListener = new BeanSelectRequestListener();
        final SelectRequest<T> request = new SelectRequest<T>(table, items, selection, responseListener);

        for (final SelectRequestListenerI selector: selectListeners) {
            selector.sendRequest(request);
        }

    }

    /**
     * Common code used by the 3 methods for including, excluding and deselecting
     * a list of data items.
     * @param items the list of items to include or excluded (or neither)
     */
    @SuppressWarnings("unchecked")
    private void setSelection(final List<T> items, final SelectionFlagSet selection) {

        // A null or empty list sends no request.
        if (items == null || items.size() == 0) {
            return;
        }

        final T first = items.get(0);
        // The array's element type is the runtime class of the first item, or Selectable when that
        // item is null. Every later item must be an instance of that class, or toArray throws
        // ArrayStoreException.
        final Class<T> clazz = first != null ? (Class<T>) first.getClass() : (Class<T>) (Class) Selectable.class;

        T[] itemArray = (T[]) Array.newInstance(clazz, items.size());
        // The array is exactly list-sized, so toArray fills it in place.
        itemArray = items.toArray(itemArray);
        setSelection(itemArray, selection);
    }


    // ====== Methods for examining the filter panel

    /**
     * @param item the item to check for selection by the default mechanism
     * @return <code>true</code> iff the default mechanism has included or
     *         excluded the item.
     */
    protected boolean isFilterSelected(final Selectable item) {

        final Selection sel = item.getSelection();

        // A selection that exists but is not persistent came from the default mechanism.
        if (sel != null && !sel.persistent()) {
            return true;
        }
        return false;
    }

    /**
     * @param item the item to check
     * @return <code>true</code> iff the user (as opposed to the default
     *         mechanism) has included or excluded the item.
     */
    protected boolean isUserSelected(final Selectable item) {
        final Selection sel = item.getSelection();

        // Admin and profiled selections are not counted as the user's.
        if (sel != null && sel.persistent() && !sel.admin() && !sel.profiled()) {
            return sel.included() || sel.excluded();
        }
        return false;
    }

    /**
     * @param item the item to check
     * @return <code>true</code> iff the user (as opposed to the default
     *         mechanism) has included the item.
     */
    protected boolean isUserIncluded(final Selectable item) {
        final Selection sel = item.getSelection();

        if (sel != null && sel.persistent() && !sel.admin() && !sel.profiled()) {
            return sel.included();
        }
        return false;
    }

    /**
     * @param item the item to check
     * @return <code>true</code> iff the user (as opposed to the default
     *         mechanism) has excluded the item.
     */
    protected boolean isUserExcluded(final Selectable item) {
        final Selection sel = item.getSelection();

        if (sel != null && sel.persistent() && !sel.admin() && !sel.profiled()) {
            return sel.excluded();
        }
        return false;
    }


    /**
     * Shows the popup menu, if there is one.
     * @param point
     *            The location of the original mouse click that brought on this
     *            popup
     */
    public void showPopup(final Point point) {

        if (popup == null) {
            return;
        }

        // Fire a menuSelected event, because menus are dynamic
        // and expect this call before they popup
        final MenuEvent event = new MenuEvent(table);
        // Dynamic menus build their items in menuSelected, so it must be fired before the popup is
        // shown.
        for (final MenuListener l : popup.getMenuListeners()) {
            l.menuSelected(event);
        }

        // Now pop it
        popup.showPopupAt(table, point);
    }


    // ********************** Private Inner Classes *****************************

    /**
     * Listen for drag events in the table so can catch multiple selection
     * following the drag
     */
    private class MyMouseMotionAdapter extends MouseMotionAdapter {

        @Override
        public void mouseMoved(final MouseEvent e) {
        }

        @Override
        public void mouseDragged(final MouseEvent e) {

            // Only a right-button drag extends the visible selection.
            if (mouseDrag) {
                final int prev = table.rowAtPoint(prevPoint);
                final int row = table.rowAtPoint(e.getPoint());

                if ((row != prev) && (row >= 0) && SwingUtilities.isRightMouseButton(e)) {
                    // Selects every row between the press row and the current row, in either
                    // direction.
                    table.setRowSelectionInterval(prev, row);
                }
            }
        }
    }

    // The details of key listeners ....
    private abstract class AbstractKeyListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {

            // If there's no data, nothing can be performed
            if (table.getModel().getRowCount() == 0) {
                return;
            }

            actionPerformed();
        }

        protected abstract void actionPerformed();
    }

    private ActionListener spaceAction = new AbstractKeyListener() {
        @Override
        protected void actionPerformed() {

            final int[] selected = table.getSelectedRows();
            if (selected == null || selected.length == 0) {
                return;
            }
            // The first selected row's state sets the next state for all selected rows. Included
            // goes to excluded, excluded to neither, and anything else to included.
            final T obj = getTableModel().get(selected[0]);

            final List<T> items = new ArrayList<T>(selected.length);
            for (int i = 0; i < selected.length; i++) {
                items.add(getTableModel().get(selected[i]));
            }
            final Selection sel = obj.getSelection();
            if (sel != null && sel.persistent()) {
                if (sel.included()) {
                    exclude(items);
                } else if (sel.excluded()) {
                    deselect(items);
                } else {
                    include(items);
                }
            } else {
                include(items);
            }
            table.repaint();
        }

    };

    private ActionListener rightAction = new AbstractKeyListener() {
        @Override
        protected void actionPerformed() {

            table.setRowSelectionAllowed(true);
            // Collapses any multi-row selection to its lowest selected row.
            table.setRowSelectionInterval(table.getSelectedRow(), table.getSelectedRow());
            table.repaint();

            selectedRows = table.getSelectedRows();
        }
    };

    private ActionListener leftAction = new AbstractKeyListener() {
        @Override
        protected void actionPerformed() {

            table.setRowSelectionAllowed(true);
            table.setRowSelectionInterval(table.getSelectedRow(), table.getSelectedRow());
            table.repaint();

            selectedRows = table.getSelectedRows();
        }
    };

    private ActionListener upAction = new AbstractKeyListener() {
        @Override
        protected void actionPerformed() {

            table.setRowSelectionAllowed(true);
            // Clamps at the first row. With no selection, getSelectedRow is -1, so max(0, -2)
            // selects row 0.
            final int selected = Math.max(0, table.getSelectedRow() - 1);
            table.setRowSelectionInterval(selected, selected);
            table.repaint();

            selectedRows = table.getSelectedRows();
        }
    };

    private ActionListener downAction = new AbstractKeyListener() {
        @Override
        protected void actionPerformed() {

            table.setRowSelectionAllowed(true);
            // Clamps at the last row. With no selection, -1 + 1 selects row 0.
            final int selected = Math.min(table.getRowCount() - 1,
                                    table.getSelectedRow() + 1);
            table.setRowSelectionInterval(selected, selected);
            table.repaint();

            selectedRows = table.getSelectedRows();
        }
    };

    private ActionListener shiftAction = new AbstractKeyListener() {
        @Override
        protected void actionPerformed() {

            // Pressing Shift only snapshots the visible selection.
            selectedRows = table.getSelectedRows();
        }
    };

    private ActionListener ctrlAAction = new AbstractKeyListener() {
        @Override
        protected void actionPerformed() {

            table.setRowSelectionAllowed(true);
            table.selectAll();

            selectedRows = table.getSelectedRows();
        }
    };



    // -------- Methods for a straightforward firing of a selection request ---------/

    private boolean isSelected(final int i, final int[] r) {
        // A null array means nothing is remembered, so no row matches.
        if (r == null) {
            return false;
        }
        for (final int element : r) {
            if (i == element) {
                return true;
            }
        }

        return false;
    }

    /**
     * Group toggle. The primary row's selection decides the action, and that action is applied to
     * every listed row. An admin, profiled or downstream-excluded primary row blocks the whole
     * group.
     */
    private void toggleSelect(final int[] rows, final int primaryRow, final boolean included) {

        if (rows == null) {
            return;
        }
        
        T item = getTableModel().get(primaryRow);
        
        final Selection sel = item.getSelection();

        // Check to see if user is allowed to update this!
        if (sel != null && (sel.admin() || sel.profiled())) {
            return;
        }

        final SelectionMode action;

        // Items with CALC_DOWNSTREAM and EXCLUDED together cannot be changed from here.
        if (item.getSelectionFlagSets().contains(NodeFlag.CALC_DOWNSTREAM, NodeFlag.EXCLUDED)) {
            return;
        }

        // Excluded with left gives include, and with right gives neither. Included with left gives
        // neither, and with right gives exclude. Neither state takes the button's state.
        if (sel != null && sel.persistent()) {
            if (sel.excluded()) {
                if (included) {
                    action = SelectionMode.INCLUDE;
                } else {
                    action = SelectionMode.NOT_APPLICABLE;
                }
            } else if (sel.included()) {
                if (included) {
                    action = SelectionMode.NOT_APPLICABLE;
                } else {
                    action = SelectionMode.EXCLUDE;
                }
            } else if (included) {
                action = SelectionMode.INCLUDE;
            } else {
                action = SelectionMode.EXCLUDE;
            }
        } else {
            if (included) {
                action = SelectionMode.INCLUDE;
            } else {
                action = SelectionMode.EXCLUDE;
            }
        }

        final List<T> items = new ArrayList<T>(rows.length);
        for (final int row : rows) {
            item = getTableModel().get(row);
            items.add(item);
        }

        switch (action) {
        case INCLUDE:
            include(items);
            break;
        case EXCLUDE:
            exclude(items);
            break;
        case NOT_APPLICABLE:
            deselect(items);
            break;

        default:
            break;
        }
    }

    /**
     * Single-row toggle with the same transitions as the group toggle. Unlike the group toggle, it
     * has no downstream-excluded check.
     */
    private void toggleSelect(final int row, final boolean included) {

        T item = getTableModel().get(row);
        
        final Selection sel = item.getSelection();

        // Check to see if user is allowed to update this!
        if (sel != null && (sel.admin() || sel.profiled())) {
            return;
        }

        if (sel != null && sel.persistent()) {
            if (sel.excluded()) {
                if (included) {
                    include(item);
                } else {
                    deselect(item);
                }
            } else if (sel.included()) {
                if (included) {
                    deselect(item);
                } else {
                    exclude(item);
                }
            } else if (included) {
                include(item);
            } else {
                exclude(item);
            }
        } else {
            if (included) {
                include(item);
            } else {
                exclude(item);
            }
        }
    }
    
    
    
    private class BeanSelectRequestListener implements SelectResponseListenerI<T> {
        
        
        public void requestFailed(final SelectRequest<T> request, final Exception error) {

            table.repaint();
            T[] items = request.getItems();
            if (items == null || items.length == 0) {
                return;
            }
            // Several items are reported as a count, for example "3 files". A single item is
            // reported by its toString.
            final String files = (items.length > 1) ? (items.length + " " + Shortcuts.$S("files")) 
                    : items[0].toString();
            JOptionPane.showMessageDialog(table, 
                    Shortcuts.$S("B_T_S_A_Selection_failed", new Object[]{files}), 
                    Shortcuts.$S("Error"), JOptionPane.ERROR_MESSAGE);
            
        }

        public void responseReceived(final SelectRequest<T> request) {
            table.repaint();
        }
        
    }


    /**
     * Used for management of
     * <code>SelectionListenerI</code>s
     * @param listener the listener to add
     */
    public void addSelectRequestListener(final SelectRequestListenerI<?> listener) {
        // A listener already added is not added twice.
        selectListeners.add(listener);
    }

}
