/*
 * Declares the model behind a file-selection view: a modified flag, the excluded list, saving the
 * backup set, the file table and its sorter, the Swing tree model with node-change notice, the
 * selected directory node and the selection file set.
 */
package com.jalvelio.agentframework.selection.old;

import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoI;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoTreeNodeI;
import com.jalvelio.agentframework.gui.backupselectiontree.SelectionFileSetI;
import com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI;
import com.jalvelio.agentframework.gui.optionsdialog.ExcludedList;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultTreeModel;

public interface FileSelectModelI {

	public boolean isModified();

	public void setModified(boolean modified);

	public void setExcluded(ExcludedList ex);

	/**
	 * This is the only member that declares IOException, so callers must handle a failed save.
	 */
	public void saveBackupSet() throws IOException;

	public void clearFileTable();

	public void resetFileTable();

	public TableSorterI createNewTableModel();

	public ResourceBundle getMessages();

	public DirInfoI getSelectedDirInfo();

	public void setSelectedDirInfo(DirInfoTreeNodeI node);

	/**
	 * DirInfoLocal's getChildren passes this table model to its own file-table refresh whenever a
	 * model is supplied.
	 */
	public TableSorterI getTableModel();

	public DefaultTreeModel getTreeModel();

	public void treeModelNodeChanged(DirInfoTreeNodeI node);

	public TableSorterI updateFileTable(DirInfoTreeNodeI node, boolean populateDtm);

	public SelectionFileSetI getSelectionSet();

}
