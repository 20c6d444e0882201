package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.ItemListI;
import com.jalvelio.agentframework.gui.SelectRequestListenerI;
import com.jalvelio.agentframework.gui.backupselectiontree.SelectableItemTable;
import com.jalvelio.agentframework.gui.backupselectiontree.TableItemListAdapter;
import com.jalvelio.agentframework.gui.tasks.TaskFinishedCallBack;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.old.BackupTreeNodeDetailI;
import com.jalvelio.agentframework.util.Shortcuts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * @param <T> the type of data item handled by the table
 */
public class BeanTable<S, T> extends JTable implements ItemListI<T>, BackupTreeNodeDetailI<Selectable>, SelectableItemTable
{
  private static final Logger log = Logger.getLogger(BeanTableSorter.class);
  
  private final Class<T> beanClass;
  /** The adapter. */
  private final TableItemListAdapter<S, T> list;
  /**
   * Insertion-ordered and duplicate-free, so adding the same listener twice keeps one entry.
   */
  private final Set<SelectRequestListenerI<Selectable>> selectListeners = new LinkedHashSet<SelectRequestListenerI<Selectable>>(5);

  private BackupTreeNode parentNode;
  
  /**
   * JTable's constructor calls the overridden setModel before this class's fields are assigned.
   * That method must not depend on beanClass or list on the normal path.
   */
  public BeanTable(Class<T> beanClass) {
	  super(new BeanTableModel(beanClass));
	  this.beanClass = beanClass;

	  this.list = new TableItemListAdapter<S, T>(this, beanClass);
	  
	  this.setBackground(Color.white);
	  // No grid lines.
	  this.setShowGrid(false);
	  this.setIntercellSpacing(new Dimension(0, 0));
	  
	  setToolTipText(Shortcuts.$S("J_F_S_Left_click"));
  }
  
  public <M extends BeanTableModel<S, T>> BeanTable(final Class<T> beanClass, final M model)
  {
    super(model);
    this.beanClass = beanClass;

    this.list = new TableItemListAdapter<S, T>(this, beanClass);
    
    this.setBackground(Color.white);
    // No grid lines.
    this.setShowGrid(false);
    this.setIntercellSpacing(new Dimension(0, 0));
    
    setToolTipText(Shortcuts.$S("J_F_S_Left_click"));
  }
  
  public Class<T> getBeanClass()
  {
    return beanClass;
  }
  
  /**
   * @return the model, or null if it is not a BeanTableModel.
   */
  @Override
  public BeanTableModel<S, T> getModel()
  {
    final TableModel result=super.getModel();
    if (result instanceof BeanTableModel) {
    	return (BeanTableModel)result;
    } else {
    	return null;
    }
  }
  
  /**
   * Call this to set the columns and other then-know metadata.
   */
  @Override
  public void setModel(final TableModel model)
  {
    // Only a BeanTableModel is accepted, because column setup below reads its column metadata.
    // getModel and getCellRenderer rely on this.
    if (!(model instanceof BeanTableModel))
    {
      throw new IllegalArgumentException("Model must be an instance of "+BeanTableModel.class.getName()+"<"+beanClass.getName()+">");
    }
    super.setModel(model);
    
    final TableColumnModel colModel=getColumnModel();
    final BeanTableModel beanModel=(BeanTableModel)model;
    final BeanTableColumn<T>[] columns=beanModel.getColumns();
    // Remove all columns to prepare for model change.
    for (int i=colModel.getColumnCount()-1; i>=0; --i) {
      try {
        colModel.removeColumn(colModel.getColumn(i));
      }
      catch (final IndexOutOfBoundsException e) {
      	Logger.getLogger(BeanTableSorter.class).error(e);
      }
    }
    // Sync with model (copy headers from model)
    createDefaultColumnsFromModel();
    if (columns.length == 0) {
      // no properties => nothing to do
      return;
    }
    // Configure properties from model metadata
    final int autoResize=getAutoResizeMode();
    try {
      // Widths are set with auto-resize off. The caller's mode is restored in finally, even if a
      // column throws.
      setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Table column i takes metadata columns[i], so getColumns() must have an entry, in the same
      // order, for every created column.
      for (int i=0; i<colModel.getColumnCount(); ++i) {
        final BeanTableColumn<T> column=columns[i];
        final TableColumn tableColumn=colModel.getColumn(i);
        
        final int width=beanModel.getPreferredColumnSize(column);
        final boolean fixed=beanModel.isColumnSizeFixed(column);
        
        tableColumn.setPreferredWidth(width);
        // A fixed column pins min and max to the preferred width so it cannot be resized.
        if (fixed) {
          tableColumn.setMinWidth(width);
          tableColumn.setMaxWidth(width);
        }
        
        tableColumn.setHeaderRenderer(new BeanTableHeaderRenderer<T>(column));
        
        final TableCellRenderer renderer=column.getCellRenderer();
        // With no column renderer, JTable's default for the column class stays in effect.
        if (renderer != null) {
          tableColumn.setCellRenderer(renderer);
        }
      }
    }
    finally {
      setAutoResizeMode(autoResize);
    }
  }

  public T[] getSelectedItems()
  {
    return list.getSelectedItems();
  }
 
  public Rectangle getSelectionBounds(final Point selectionPoint)
  {
    return list.getSelectionBounds(selectionPoint);
  }

  public void updateSelectedItems(final Point selectionPoint)
  {
    list.updateSelectedItems(selectionPoint);
  }
  
  /** Reload and re-sort the data, then restore and scroll to the previously selected row.
   */
  public void refresh()
  {
    // The selection is kept as an index, not an item. After the reload and sort it points at
    // whatever row now sorts there.
    final int selectedIndex=getSelectedRow();
    getModel().refresh(new TaskFinishedCallBack() {
    	public void setResult(Object resultObject){
    		
    	}

    	public void finished() {
    		getModel().sortDataAndDisplay();
            // Selection and scrolling are posted to the event thread after the sort. The scroll
            // target is y = index*(rowHeight+rowMargin); for example, row 5 with height 16 and
            // margin 1 gives y=85.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                  // selection
                  getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);
                  // scroll
               
                  scrollRectToVisible(new Rectangle(0, selectedIndex*(getRowHeight()+getRowMargin()), 10, 20));
                }
              });		
    	}    	
    });
  }
  
  public void addSelectRequestListener(final SelectRequestListenerI<Selectable> listener)
  {
    selectListeners.add(listener);
  }
  
  public void removeSelectRequestListener(final SelectRequestListenerI<Selectable> listener)
  {
    selectListeners.remove(listener);
  }
  
  public BackupTreeNode getParentNode()
  {
    return parentNode;
  }
  
  public void setParentNode(final BackupTreeNode node)
  {
    this.parentNode=node;
  }
  
  /** Get a rectangle describing the first and last rows of the currently visible rows,
   * and the first and last columns of the currently visible columns (almost always 1).
   * @return the rectangle.
   */
  private Rectangle getVisibleCells()
  {
      // Returns null outside a viewport or when the view or table is empty. Callers then process
      // every row.
      final Component parent=this.getParent();
      if (!(parent instanceof JViewport)) {
        return null;
      }
      final Rectangle visible=((JViewport)parent).getViewRect();
      if ((visible == null) ||
          (visible.getWidth() == 0.0) || (visible.getHeight() == 0.0)) {
        return null;
      }
      final Rectangle complete=getBounds();
      if ((complete == null) ||
          (complete.getWidth() == 0.0) || (complete.getHeight() == 0.0)) {
        return null;
      }
      final int row=getRowHeight();
      final int count=getRowCount();
      final int top=0;
      int lftndx=-1; int rgtndx=0;
      int pos=0;
      final int cols=getColumnCount();
      for (int col=0; col<cols; ++col) {
        // rgtndx ends at the last column starting before the view's right edge. lftndx is the
        // first column whose right edge reaches the view's left edge.
        if (pos < visible.x+visible.width) {
          rgtndx=col;
        }
        pos+=getColumnModel().getColumn(col).getWidth();
        if (lftndx < 0 && pos >= visible.x) {
          lftndx=col;
        }
      }
      // Adds one row of margin above and below, clamped to the table. For example, y=100,
      // height=50 and rowHeight=20 give rows 4 to 8.
      int topndx=Math.max(0, ((visible.y-top)/row)-1);
      int btmndx=Math.max(topndx, Math.min(count-1, 
          ((visible.y+visible.height-top)/row)+1));
      lftndx=Math.max(0, lftndx);
      rgtndx=Math.max(lftndx, Math.min(cols-1, rgtndx));
      // x and y are the first column and row. Width and height are last minus first, not counts.
      return new Rectangle(lftndx, topndx, rgtndx-lftndx, btmndx-topndx);
  }
  
  /** Apply a selection set to a bean.
   * @param bean the bean.
   * @param selection the selection. A null clears the selection unless the bean is
   *        explicitly included or excluded.
   */
  protected void updateSelection(final T bean, final Set<NodeFlag> selection)
  {
    // Beans that are not Selectable are left untouched.
    if (!(bean instanceof Selectable)) {
      return;
    }
    final Selectable sel=(Selectable)bean;
    final SelectionFlagSet flags=sel.getSelectionFlagSets();
    final Set<NodeFlag> flagset;
    if (flags != null) {
      // Downstream flags are reset even when the selection set below is kept.
      flags.resetDownstream();
      flagset=flags.getNodeFlags();
    }
    else {
      flagset=null;
    }
    if (selection != null) {
      sel.setSelectionSet(selection);
    }
    else if (flagset != null && (flagset.contains(NodeFlag.INCLUDED) || flagset.contains(NodeFlag.EXCLUDED))) {
    } else {
      sel.setSelectionSet(null);
    }
  }
  
  /** Remove the selection flag set from a bean.
   * @param bean the bean.
   * @param selection not used.
   */
  protected void deselect(final T bean, final Set<NodeFlag> selection)
  {
    if (!(bean instanceof Selectable)) {
      return;
    }
    final Selectable sel=(Selectable)bean;
    sel.setSelectionFlagSet(null);
  }

  /** If needed, apply allowed selection flags from the parent.
   * Master-detail logic.
   * @param parent the parent. Nothing is done unless it is this table's parent node.
   */
  public void updateDownstreamSelection(final BackupTreeNode parent)
  {
    if (parent == null || parentNode == null || !parentNode.equals(parent))
    {
      return;
    }
    final BeanTableModel<S, T> model=getModel();
    final SelectionFlagSet tmp = parent.getSelectionFlagSets();
    Set<NodeFlag> tmpFlags =  tmp != null ?
        SelectionFlagSet.combine(tmp.getDownstreamFlags()) : null;
    // Parent flags with neither INCLUDED nor EXCLUDED count as no selection, so rows are cleared
    // unless they are explicitly included or excluded.
    if (tmpFlags != null && !tmpFlags.contains(NodeFlag.INCLUDED) && !tmpFlags.contains(NodeFlag.EXCLUDED)) {
      tmpFlags = null;
    }
    if (tmpFlags != null) {
      // PERSISTENT is dropped and CALC_DOWNSTREAM added. This one set instance is then handed to
      // the model and to every row.
      tmpFlags.remove(NodeFlag.PERSISTENT);
      tmpFlags.add(NodeFlag.CALC_DOWNSTREAM);
    }
    final Set<NodeFlag> selection = tmpFlags;
      
    model.setNewRowSelection(selection);
    
    (new Thread(new Runnable() {
      // Runs on a background thread that reads model rows and changes beans. Repaints are posted
      // back to the event thread.
      public void run()
      {
        // Get the visible rows range and flag them immediately.
        // Then overall the list in the background.
        final Rectangle visible=getVisibleCells();
        int top=-1; int bottom=-1;
        if (visible != null) {
          top=Math.max(0,  visible.y);
          bottom=Math.max(BeanTable.this.getRowCount()-1, visible.y+visible.height);
          for (int i=top; i<=bottom; ++i) {
            updateSelection(model.get(i), selection);
          }
          SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
              repaint();
            }
          });
          // Yields so the posted repaint of the visible rows can get ahead of the full pass.
          Thread.yield();
          // When the first pass already covered every row, the full pass is skipped.
          if (top == 0 &&
              bottom == BeanTable.this.getRowCount()-1) {
            return;
          }
        }
        // The full pass revisits the visible rows too and re-reads the row count on every
        // iteration.
        for (int i=0; i<model.getRowCount(); ++i) {
          updateSelection(model.get(i), selection);
        }
        SwingUtilities.invokeLater(new Runnable() {
          public void run()
          {
            repaint();
          }
        });
      }
    }, "BeanTable")).start();
  }
  
  /** Deselect all nodes in the table.
   * @param parent the parent. Nothing is done unless it is this table's parent node.
   */
  public void deselectAll(final BackupTreeNode parent)
  {
    if (parent == null || parentNode == null || !parentNode.equals(parent))
    {
      return;
    }
    final BeanTableModel<S, T> model=getModel();
    final SelectionFlagSet tmp = parent.getSelectionFlagSets();
    Set<NodeFlag> tmpFlags =  tmp != null ?
        SelectionFlagSet.combine(tmp.getDownstreamFlags()) : null;
    if (tmpFlags != null && !tmpFlags.contains(NodeFlag.INCLUDED) && !tmpFlags.contains(NodeFlag.EXCLUDED)) {
      tmpFlags = null;
    }
    final Set<NodeFlag> selection = tmpFlags;
    model.deselectNewRows();

    (new Thread(new Runnable() {
      // Same order as updateDownstreamSelection: visible rows first, then all rows, with a repaint
      // after each pass.
      public void run()
      {
        // Get the visible rows range and flag them immediately.
        // Then overall the list in the background.
        final Rectangle visible=getVisibleCells();
        int top=-1; int bottom=-1;
        if (visible != null) {
          top=Math.max(0,  visible.y);
          bottom=Math.max(BeanTable.this.getRowCount()-1, visible.y+visible.height);
          for (int i=top; i<=bottom; ++i) {
            deselect(model.get(i), selection);
          }
          SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
              repaint();
            }
          });
          Thread.yield();
          if (top == 0 &&
              bottom == BeanTable.this.getRowCount()-1) {
            return;
          }
        }
        for (int i=0; i<model.getRowCount(); ++i) {
          deselect(model.get(i), selection);
        }
        SwingUtilities.invokeLater(new Runnable() {
          public void run()
          {
            repaint();
          }
        });
      }
    }, "BeanTableDeselectAll")).start();
  }

  @Override
  public TableCellRenderer getCellRenderer(final int row, final int column)
  {
    // setModel accepts only a BeanTableModel, so the model here is one. A column's own renderer
    // wins over JTable's default for the column class. The column shown here is looked up in
    // the model, as the user may have moved it.
    final BeanTableModel<?, ?> model=getModel();
    final BeanTableColumn<?> col=model.getColumn(convertColumnIndexToModel(column));
    if (col != null) {
      final TableCellRenderer result=col.getCellRenderer();
      if (result != null) {
        return result;
      }
    }
    return super.getCellRenderer(row, column);
  }
  
  @Override
  /** Return this if the bean class directly implements Selectable.
   */
  public BeanTable<?, Selectable> getItemTable()
  {
    if (beanClass == null) {
      return null;
    }
    // Only interfaces declared directly on beanClass count. Selectable inherited from a superclass
    // or a super-interface gives null.
    for (Class intfc : beanClass.getInterfaces()) {
      if (intfc == Selectable.class) {
        return (BeanTable<?, Selectable>)this;
      }
    }
    return null;
  }

  public int getSelectColumn()
  {
    // Looks the select column up by the column name "icon".
    return getModel().findColumn("icon");
  }
  
}
