/*
 * A bean table model for File rows, with static factories for name, path, type, size,
 * modified-date and icon columns. Each factory builds a BeanTableColumn that reads its value
 * through one of the shared static accessors and takes its title from Shortcuts.$S, falling back
 * to the column name. The size column is right-aligned and the date column centered through
 * SpacedTableCellRenderer; the icon column is untitled and fixed at 30 pixels.
 */
package com.jalvelio.agentframework.selection.beantable;

import com.jalvelio.agentframework.gui.backupselectiontree.SpacedTableCellRenderer;
import com.jalvelio.agentframework.util.Shortcuts;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class FileBeanTableModel<S, F extends File> extends BeanTableModel<S,F> {
   /**
    * Stateless accessors shared by every column the factories create.
    */
   private final static PropertyAccessor<File,String> ACCESSOR_FILENAME = new FileNameAccessor();
   private final static PropertyAccessor<File,String> ACCESSOR_FILEPATH = new FilePathAccessor();
   private final static PropertyAccessor<File,String> ACCESSOR_FILETYPE = new FileTypeAccessor();
   private final static PropertyAccessor<File,Long>   ACCESSOR_FILESIZE = new FileSizeAccessor();
   private final static PropertyAccessor<File,Date>   ACCESSOR_FILETIME = new FileModifiedAccessor();
   private final static PropertyAccessor<File,Icon>   ACCESSOR_FILEICON = new FileIconAccessor();

   /**
    * Column names, used as title lookup keys and matched case-insensitively in
    * getPreferredColumnSizes.
    */
   private final static String COLUMN_FILENAME = "Filename";
   private final static String COLUMN_FILEPATH = "Path";
   private final static String COLUMN_FILESIZE = "Size";
   private final static String COLUMN_FILETYPE = "Filetype";
   private final static String COLUMN_FILETIME = "Date";
   private final static String COLUMN_FILEICON = "icon";

   private final static int FILE_ICON_WIDTH = 30;
   
   public FileBeanTableModel() {
      // File.class is cast through the raw Class type so that it fits the Class<F> parameter for
      // any File subtype F.
      super((Class<F>)(Class)File.class,false);
   }
   
   /**
    * Any exception from the lookup yields the name itself; for example, "Size" is returned when no
    * title can be found for it.
    */
   private static String getTitle(String name) {
      try {
         return Shortcuts.$S(name);
      } catch (Exception e) {
         return name;
      }
   }

   /**
    * The factories return a raw BeanTableColumn, and each call builds a new column instance.
    */
   public static BeanTableColumn createFileNameColumn() {
       return new BeanTableColumn<>(File.class, COLUMN_FILENAME, null, getTitle(COLUMN_FILENAME), null, ACCESSOR_FILENAME);
   }

   public static BeanTableColumn createFilePathColumn() {
       return new BeanTableColumn<>(File.class, COLUMN_FILEPATH, null, getTitle(COLUMN_FILEPATH), null, ACCESSOR_FILEPATH);
   }
   
   public static BeanTableColumn createFileTypeColumn() {
      return new BeanTableColumn<>(File.class, COLUMN_FILETYPE, null, getTitle(COLUMN_FILETYPE), null, ACCESSOR_FILETYPE);
   }

   /**
    * Both text position and alignment are set to RIGHT so that size numbers line up at the cell's
    * right edge.
    */
   public static BeanTableColumn createFileSizeColumn() {
      final SpacedTableCellRenderer renderer = new SpacedTableCellRenderer();
      renderer.setHorizontalTextPosition(SwingConstants.RIGHT);
      renderer.setHorizontalAlignment(SwingConstants.RIGHT);
      return new BeanTableColumn<>(File.class, COLUMN_FILESIZE, null, getTitle(COLUMN_FILESIZE), renderer, ACCESSOR_FILESIZE);
   }

   public static BeanTableColumn createFileModifiedColumn() {
      final SpacedTableCellRenderer renderer = new SpacedTableCellRenderer();
      renderer.setHorizontalTextPosition(SwingConstants.RIGHT);
      // Date text is centered within the cell.
      renderer.setHorizontalAlignment(SwingConstants.CENTER);
      return new BeanTableColumn<>(File.class, COLUMN_FILETIME, null, getTitle(COLUMN_FILETIME), renderer, ACCESSOR_FILETIME);
   }
   
   public static BeanTableColumn createFileIconColumn() {
      // Uses the constructor that takes a width and a fixed flag; the other factories use the one
      // without, leaving their widths to BeanTableColumn.
      return new BeanTableColumn<>(File.class, COLUMN_FILEICON, null, "", FILE_ICON_WIDTH, true, null, ACCESSOR_FILEICON);
   }

   /**
    * Returns one width per column in the order of getColumns(); a model with no columns gives an
    * empty array.
    */
   public int[] getPreferredColumnSizes() {
      final BeanTableColumn<F>[] columns = getColumns();
      final int[] result = new int[columns.length];
      for (int i=0; i<columns.length; i++) {
         final BeanTableColumn<F> col = columns[i];
         final String name = col.getName();
         if (name.equalsIgnoreCase(COLUMN_FILENAME)) result[i] = 150;
         if (name.equalsIgnoreCase(COLUMN_FILEPATH)) result[i] = 300;
         if (name.equalsIgnoreCase(COLUMN_FILEPATH)) result[i] = 300;
         if (name.equalsIgnoreCase(COLUMN_FILEICON)) result[i] = 50;
         if (name.equalsIgnoreCase(COLUMN_FILESIZE)) result[i] = 75;
         if (name.equalsIgnoreCase(COLUMN_FILETIME)) result[i] = 100;
         result[i] = getPreferredColumnSize(col);
      }
      return result;
   }
}
