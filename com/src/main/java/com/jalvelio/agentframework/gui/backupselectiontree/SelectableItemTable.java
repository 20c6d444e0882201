/*
 * Gives access to a bean table of Selectable items and the index of its select column, with a
 * shared name for the icon column.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.beantable.BeanTable;

public interface SelectableItemTable {
   final static String ICON_COLUMN_NAME = "icon";   

   BeanTable<?, Selectable> getItemTable();

   int getSelectColumn();

}
