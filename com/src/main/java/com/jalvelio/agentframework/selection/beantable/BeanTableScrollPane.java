package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.SelectRequestListenerI;
import com.jalvelio.agentframework.gui.backupselectiontree.SelectableItemTable;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.old.BackupTreeNodeDetailI;

import java.awt.Color;

import javax.swing.JScrollPane;

/**
 * Scroll pane that forwards every BackupTreeNodeDetailI and SelectableItemTable call to the
 * BeanTable it wraps.
 */
public class BeanTableScrollPane<S, T>
    extends JScrollPane implements BackupTreeNodeDetailI<Selectable>, SelectableItemTable {

  /**
   * Table component of this scroll pane.
   */
  private final BeanTable<S, T> table;

  /**
   * Constructor
   */
  public BeanTableScrollPane(Class<T> beanClass) {
    // Builds a new table for the bean class and wraps it.
    this(new BeanTable<S, T>(beanClass));
  }

  /**
   * Constructor
   */
  public BeanTableScrollPane(BeanTable<S, T> table) {
    // Both scrollbars appear only when the table outgrows the viewport.
    this(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }

  /**
   * Constructor
   */
  public BeanTableScrollPane(BeanTable<S, T> table, int vsbPolicy,
      int hsbPolicy) {
    super(table, vsbPolicy, hsbPolicy);

    // The same instance is both the viewport view and the delegate for all calls below.
    this.table = table;
    // The viewport is painted white, so the area below the last row matches the table background.
    getViewport().setBackground(Color.WHITE);
  }

  /** Returns the table that sits in this scroll pane. */
  public BeanTable<S, T> getTable() {
    return table;
  }

  /**
   * Retrieve the parent node in the BackupTree that the table displays children for
   */
  @Override
  public BackupTreeNode getParentNode() {
    return table.getParentNode();
  }

  /**
   * Sets the parent node used to load the table data
   */
  @Override
  public void setParentNode(BackupTreeNode node) {
    table.setParentNode(node);
  }

  /**
   * Refreshes the content of the table
   */
  @Override
  public void refresh() {
    table.refresh();
  }

  /**
   * Adds listener to the collection of select request listeners
   */
  @Override
  public void addSelectRequestListener(SelectRequestListenerI<Selectable> listener) {
    table.addSelectRequestListener(listener);
  }

  /**
   * Removes listener from the collection of select request listeners
   */
  @Override
  public void removeSelectRequestListener(SelectRequestListenerI<Selectable> listener) {
    table.removeSelectRequestListener(listener);
  }

  /**
   * Updates the downstream selection on the rows loaded into this table
   */
  @Override
  public void updateDownstreamSelection(BackupTreeNode parent) {
    table.updateDownstreamSelection(parent);
  }

  /**
   * Deselects downstream selection on all rows loaded into this table
   */
  @Override
  public void deselectAll(BackupTreeNode parent) {
    table.deselectAll(parent);
  }

  /**
   * Delegates to the wrapped table; this pane has no item table of its own.
   */
  @Override
  public BeanTable<?, Selectable> getItemTable() {
    return table.getItemTable();
  }

  @Override
  public int getSelectColumn() {
    // The select column index comes from the wrapped table.
    return table.getSelectColumn();
  }
}
