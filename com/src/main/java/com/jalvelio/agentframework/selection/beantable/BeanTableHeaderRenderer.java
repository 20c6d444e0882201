package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.backupselectiontree.SortOrder;
import com.jalvelio.util.gui.BevelArrowIcon;
import com.jalvelio.util.gui.BlankIcon;

import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Column header renderer that displays the sort order and column title.
 *
 */
public class BeanTableHeaderRenderer<T> extends JButton
    implements TableCellRenderer {

  /** View columns are backed by the model columns. */
  private final BeanTableColumn<T> column;

  /** Current sort order. */
  private SortOrder sortOrder = SortOrder.NONE;

  /**
   * Constructor.
   *
   * @param column The backing-store for this header. Must not be {@code null}.
   */
  public BeanTableHeaderRenderer(BeanTableColumn<T> column) {

    // One button instance paints every cell of this column's header, because
    // getTableCellRendererComponent returns this.
    if (column == null) {
      throw new IllegalArgumentException("Column property is required");
    }
    this.column = column;

    setText(column.getTitle());

    // Keeps the arrow icon in step with the column's sortOrder property. The property name is
    // compared ignoring case.
    column.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ((evt.getPropertyName() != null)
            && evt.getPropertyName().equalsIgnoreCase("sortOrder")) {
          final Object val = evt.getNewValue();
          if (val instanceof SortOrder) {
            setSortOrder((SortOrder) val);
          }
          else {
            // A new value that is not a SortOrder, for example null, keeps the stored order and
            // only redraws the icon.
            setSortOrder(getSortOrder());
          }
        }
      }
    });

    setMargin(new Insets(0, 0, 0, 0));
    // Text is placed left of the icon, so the sort arrow appears after the title.
    setHorizontalTextPosition(SwingConstants.LEFT);

    setIcon(new BlankIcon());
    setBorder(UIManager.getBorder("TableHeader.cellBorder"));

    TableCellRenderer cellRenderer = column.getCellRenderer();

    // The header follows the column's cell alignment only when the cell renderer is a JLabel.
    // Otherwise the button default is kept.
    if (cellRenderer instanceof JLabel) {
      setHorizontalAlignment(((JLabel) cellRenderer).getHorizontalAlignment());
    }

    setSortOrder(column.getSortOrder());
  }

  /** Returns the current sort order. */
  private SortOrder getSortOrder() {
    return (sortOrder != null)
        ? sortOrder
        : column.getSortOrder();
  }

  /**
   * Sets the sort order of this model.
   *
   * @param order Sorting order. If {@code null} then order from the column is
   *          applied.
   */
  private void setSortOrder(SortOrder order) {
    // A null order falls back to the column's own order rather than being stored.
    sortOrder = (order != null)
        ? order
        : column.getSortOrder();

    Icon icon = getSortIcon();

    setIcon(icon);
    setPressedIcon(icon);
  }

  /**
   * Returns icon that matches current sort state.
   */
  private Icon getSortIcon() {
    switch (getSortOrder()) {
      // Any order other than ascending or descending shows a blank icon.
      default :
      case NONE :
        return new BlankIcon();
      case ASCENDING :
        return new BevelArrowIcon(0, false, false);
      case DESCENDING :
        return new BevelArrowIcon(1, false, false);
    }
  }

  /**
   * The icon is rebuilt from the stored order on every paint. The value argument is ignored; the
   * title is fixed from the column at construction.
   */
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    SortOrder order = sortOrder;

    if (order == null) {
      order = SortOrder.NONE;
    }

    Icon icon = getSortIcon();

    setIcon(icon);
    setPressedIcon(icon);

    JTableHeader header = table.getTableHeader();

    // Font and colours are copied from the table header so the button matches the other header
    // cells.
    if (header != null) {
      setFont(header.getFont());
      setForeground(header.getForeground());
      setBackground(header.getBackground());
    }

    return this;
  }
}
