package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.backupselectiontree.SortOrder;
import com.jalvelio.agentframework.gui.backupselectiontree.SpacedTableCellRenderer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.Format;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.TableCellRenderer;

/**
 * One table column: title, width, format and renderer. It is also the comparator that sorts beans
 * by this column in its current sort order.
 */
public class BeanTableColumn<T> extends BeanManager<T> implements Comparator<T>
{
  public static final String SORTORDER_PROPERTY = "sortOrder";
  
  private final String name;
  private final Format format;
  private final String title;
  private final int preferredWidth;
  private final boolean fixedWidth;
  private final TableCellRenderer renderer;
  
  private final List<PropertyChangeListener> propertyChangeListeners=new LinkedList<PropertyChangeListener>();
  private SortOrder sortOrder=SortOrder.NONE;
  
  public BeanTableColumn(final Class<T> beanClass, final String propertyName, final Format format, final String title, final TableCellRenderer renderer,
      final PropertyAccessor<T, ?> accessor) {
    // Width -1 with fixedWidth false leaves the width unset, so isWidthFixed is false.
    this(beanClass, propertyName, format, title, -1, false, renderer, accessor);
  }
  
  public BeanTableColumn(final Class<T> beanClass, final String propertyName, final Format format, final String title, final int width, final boolean fixedWidth, final TableCellRenderer renderer,
      final PropertyAccessor<T, ?> accessor)
  {
    super(beanClass, propertyName, accessor);
    
    this.format=format;
    // The normalized name alone, with the bean class, decides equals and hashCode.
    this.name = normalize(propertyName);
    
    String cleanedTitle=title;
    if (cleanedTitle != null)
    {
      cleanedTitle = cleanedTitle.trim();
    }
    // Falls back to the normalized name, then to "". A blank title trims to "" and does not fall
    // back.
    this.title = cleanedTitle != null ? cleanedTitle : name != null ? name : "";
    // This constructor always sets a renderer, falling back to SpacedTableCellRenderer.
    this.renderer = renderer != null ? renderer : new SpacedTableCellRenderer();    
    this.preferredWidth=width;
    this.fixedWidth=fixedWidth;
  }

  /**
   * Create a Bean Table Column.
   * @param beanClass the class of the main data
   * @param propertyName the name of the bean property to view in this column
   * @param format the format to use for the data items
   * @param title the column title
   * @param accessor the accessor for the data
   */
  public BeanTableColumn(final Class<T> beanClass, final String propertyName, final Format format, final String title,
      final PropertyAccessor<T, ?> accessor) {
    this(beanClass, propertyName, format, title, -1, false, accessor);
  }

  /**
   * Create a Bean Table Column.
   * @param beanClass the class of the main data
   * @param propertyName the name of the bean property to view in this column
   * @param format the format to use for the data items
   * @param title the column title
   * @param width the preferred width in pixels
   * @param fixedWidth true if #width should be set as fixed, i.e. not resizeable
   * @param accessor the accessor for the data
   */
  public BeanTableColumn(final Class<T> beanClass, final String propertyName, final Format format, final String title, final int width, final boolean fixedWidth,
      final PropertyAccessor<T, ?> accessor)
  {
    super(beanClass, propertyName, accessor);

    this.format=format;
    name=normalize(propertyName);
    
    String cleanedTitle=title;
    if (cleanedTitle != null)
    {
      cleanedTitle = cleanedTitle.trim();
    }
    this.title = cleanedTitle != null ? cleanedTitle : name != null ? name : "";
    // No renderer, so BeanTable keeps JTable's default for this column.
    this.renderer = null;
    this.preferredWidth=width;
    this.fixedWidth=fixedWidth;
  }
  
  /**
   * Create a Bean Table Column.
   * @param beanClass the class of the main data
   * @param propertyName the name of the bean property to view in this column
   * @param format the format to use for the data items
   * @param title the column title
   * @throws NoSuchFieldException when the property cannot be found
   */
  public BeanTableColumn(final Class<T> beanClass, final String propertyName, final Format format, final String title)
      throws NoSuchFieldException
  {
    this(beanClass, propertyName, format, title, PropertyAccessorFactory.getInstance().getAccessor(beanClass, propertyName));
  }

  /**
   * Normalize the name of a field.
   * Makes it all lower case, strip leading and trailing white space.
   *
   * @param propertyName The name to normalize
   * @return The normalized name, or null if it is null or empty
   */
  public static String normalize(String propertyName)
  {
    if (propertyName == null)
    {
      return null;
    }
    propertyName = propertyName.trim().toLowerCase();
    return propertyName.length() > 0 ? propertyName : null;
  }
  
  public Object getDisplayValue(final T object)
  {
    // With a format, non-String values go through it and Strings pass as they are. Error text
    // returned by getValue is therefore shown unformatted.
    if (format != null)
    {
      final Object result = getValue(object);
      if (result != null && !(result instanceof String)) {
        return format.format(result);
      }
      return result;
    }

    return super.getDisplayValue(object);
  }
  
  @Override
  public int hashCode() {
    // Hashes the name only. Columns equal by equals share a name, so this stays consistent.
    return name != null ? name.hashCode() : 0;
  }
  
  @Override
  public boolean equals(final Object ref) {
    if (!(ref instanceof BeanTableColumn<?>)) {
      return false;
    }
    final BeanTableColumn<?> bfref=(BeanTableColumn<?>)ref;
    if (bfref.getBeanClass() != getBeanClass()) {
      return false;
    }
    // Exactly one null name makes the columns unequal.
    if (bfref.name == null ^ name == null) {
      return bfref.name == name;
    }
    return bfref.name.equals(name);
  }

  @Override
  public String toString() {
    return getTitle();
  }
  
  public String getName()
  {
    return name;
  }

  public String getTitle()
  {
    return title;
  }
  
  public int getPreferredWidth()
  {
    return preferredWidth;
  }
  
  public boolean isWidthFixed()
  {
    // The fixed flag counts only with a positive width, so width -1 is never fixed.
    return fixedWidth && preferredWidth > 0;
  }
  
  private int convertOrder(final int comparison)
  {
    // NONE makes every pair compare equal. DESCENDING negates the result.
    return (sortOrder == SortOrder.ASCENDING) ? comparison : sortOrder == SortOrder.DESCENDING ? -comparison : 0;
  }
  
  public int compare(final T b1, final T b2) {
    if (b1 == b2)
    {
      return 0;
    }
    if (b1 == null || b2 == null)
    {
      // A null bean sorts first when ascending and last when descending.
      return convertOrder(b1 == null ? -1 : 1);
    }
    if ((b1 instanceof File) && (b2 instanceof File))
    {
      final File f1 = (File)b1;
      final File f2 = (File)b2;
      // Directories come before files in either sort order; this result skips convertOrder.
      if (f1.isDirectory() ^ f2.isDirectory()) {
        return f1.isDirectory() ? -1 : 1;
      }
    }

    // A failed read yields an error string, so that bean compares by the error text.
    final Object o1 = getValue(b1);
    final Object o2 = getValue(b2);
    if (o1 == null || o2 == null)
    {
      return convertOrder(o1 == null ? -1 : 1);
    }
    // Natural order applies only to Comparables of the same class. Other pairs compare by
    // toString; for example, Integer 10 against Long 9 compares "10" with "9" and puts 10 first.
    if (o1.getClass() == o2.getClass() && (o1 instanceof Comparable<?>)) {
      if (o1 instanceof String)
      {
        // Special case - compare strings ignoring case.
        return convertOrder(((String)o1).compareToIgnoreCase((String)o2));
      }
      return convertOrder(((Comparable<Object>)o1).compareTo(o2));
    }
    final String s1 = o1.toString();
    final String s2 = o2.toString();
    if (s1 == null || s2 == null)
    {
      return convertOrder(s1 == null ? -1 : 1);
    }
    return convertOrder(s1.compareTo(s2));
  }
  
  public SortOrder getSortOrder(){
    return sortOrder != null ? sortOrder : SortOrder.NONE;
  }
  
  public void setSortOrder(final SortOrder order)
  {
    final SortOrder sortOrder=order != null ? order : SortOrder.NONE;
    // The old value is captured before assignment. Listeners are called directly, unlike
    // PropertyChangeSupport, which skips events whose old and new values are equal.
    final PropertyChangeEvent event=new PropertyChangeEvent(this, SORTORDER_PROPERTY, this.sortOrder, sortOrder);
    this.sortOrder=sortOrder;
    // Fire event even when not changed.
    for (final PropertyChangeListener l : propertyChangeListeners)
    {
      l.propertyChange(event);
    }
  }
  
  public void removePropertyChangeListener(final PropertyChangeListener listener)
  {
    propertyChangeListeners.remove(listener);
  }
  
  public void addPropertyChangeListener(final PropertyChangeListener listener)
  {
    // A LinkedList allows duplicates. A listener added twice is called twice, and remove drops one
    // copy.
    propertyChangeListeners.add(listener);
  }
  
  public TableCellRenderer getCellRenderer()
  {
    return renderer;
  }
}
