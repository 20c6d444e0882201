package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.plugin.todeprecate.TreePlugin;
import com.jalvelio.agentframework.schedule.Schedule;
import com.jalvelio.agentframework.selection.filters.FilterManagerI;
import com.jalvelio.agentframework.selection.nodes.ComputerNode;
import com.jalvelio.agentframework.selection.nodes.FileSystemNode;
import com.jalvelio.agentframework.selection.nodes.PluginRootNode;
import com.google.common.base.Optional;

import java.io.File;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.swing.tree.TreePath;

/**
 * This interface outlines the contractual use of a user defined
 * backup set used to manage all of the folder/files to backup
 * for a given computer and user.
 */
public interface BackupSetI extends FileScanListener {

	/** Returns the unique Global Unique Identifier (GUID) for this backup set */
	public UUID getGUID();

	/**
	 * The id type is the one BackupSetManagerI uses to address sets.
	 */
	public BackupSetId getId();

	public String getName();

	/** Returns the physical file for this backup set. May be null */
	public File getFile();

	/**
	 * Guava Optional, absent rather than null when there is no time.
	 */
	public Optional<Date> getLastBackupTime();

	/**
	 * Returns the <code>Schedule</code> for this backup set.
	 */
	public Schedule getSchedule() throws Exception;

	/**
	 * Declared to throw any Exception, as are save and the lookup methods.
	 */
	void cleanup() throws Exception;

	public void save() throws Exception;

	/**
	 * excludeFlags is a varargs parameter and may be left out; the boolean switches are
	 * independent of each other.
	 */
	public void save(Writer writer, boolean writeRoot, boolean writeExclusion, boolean writeOptions, boolean writeFilters, boolean includeDates, NodeFlag... excludeFlags) throws Exception;

	public boolean isEmpty();

	/**
	 * The String counterpart of the TreePath lookup further down. The third parameter is named
	 * highlight here and unused there.
	 */
	public FileSystemNode findFileSystemSelectionNode(String path, boolean createIfMissing, boolean highlight) throws Exception;

	public PluginBackupSetI getPluginBackupSet(TreePlugin<?> plugin) throws Exception;

	/**
	 * There are single-path and array overloads of the same check.
	 */
	public boolean containsExclusion(String path);

	public boolean containsExclusion(String[] paths);

	/**
	 * Indicates if this backup set is the default backup set
	 */
	public boolean isDefaultSet();

	/**
	 * Used to mark the last backup attempt on a backupset possibly regardless of success
	 */
	void setLastBackupAttemptTime(Date time);

	/**
	 * get whether the backupset is busy running a backup or waiting to do one
	 */
	boolean isQueuedOrBusyWithBackup();

	/**
	 * Set the backupset to indicate whether queued or busy with a backup
	 */
	void setQueuedOrBusyWithBackup(boolean busy);

	/**
	 * This flag is kept apart from isQueuedOrBusyWithBackup, which also covers a set that is only
	 * queued.
	 */
	boolean isBackupInProgress();

	void setBackupInProgress(boolean inprogress);

	void setLastBackupTime(Date date);

	void setLastFailTime(Date date);

	public void rename(String newName) throws Exception;

	public void setSchedule(Schedule customSchedule);

	/**
	 * The copy methods take another BackupSetI as the source. Copying the selection and copying
	 * the schedule are separate calls.
	 */
	public void copySelection(BackupSetI fromBackupSet) throws Exception;

	public void copySchedule(BackupSetI fromBackupSet) throws Exception;

	/**
	 * Each resetGlobalFilters, refreshRefreshableFilters and removeUserFilter pair has one form
	 * that takes the starting node and one that does not.
	 */
	public void resetGlobalFilters(SelectionNode node, FilterManagerI filterManager);

	public void resetGlobalFilters(FilterManagerI filterManager) throws Exception;

	public void refreshRefreshableFilters(SelectionNode root) throws Exception;

	public void refreshRefreshableFilters() throws Exception;

	/**
	 * Returns an int count, with checked exceptions allowed.
	 */
	public int removeUserFilter(SelectionNode root, SelectionRule rule) throws Exception;

	public int removeUserFilter(SelectionRule rule) throws Exception;

	/**
	 * Sets the selection of the contents in the backup set described by the given
	 * path, if applicable.
	 *
	 * @param path represents the selection to be added/updated in the backup set
	 * @return the superceded node selection if any.
	 */
	public Selection setSelection(SelectionNode path, SelectionFlagSet selectionFlags) throws Exception;

	/**
	 * Write the backup set contents to the given file.
	 *
	 * @param file the file to receive the selections
	 * @throws Exception if the file cannot be opened/written
	 */
	public void save(File file) throws Exception;

	/**
	 * Writes the contents of the backup set to the given writer.
	 * @param writer the writer to receive the selections
	 * @throws Exception if the writer cannot be written
	 */
	public void save(Writer writer) throws Exception;
	/**
	 * Writes the entire computer tree selection to the given writer
	 */
	void saveCompleteFileSystemSelection(Writer writer,boolean writeExclusion,boolean includeDates) throws Exception ;
	/**
	 * Builds a list of child nodes that are children of the given parent
	 * node and are marked as EXCLUDED
	 */
	List<SelectionNode> getDownstreamExclusions(SelectionNode parentNode);


	/**
	 * Returns the top level root node representation of the backup set
	 * selection tree model
	 */
	public SelectionNode getRootNode() throws Exception;

	/**
	 * Forces a refresh of this backup set's tree model
	 */
	public void refresh();

	/**
	 * Returns the child <code>SelectionNode</code> associated
	 * by the label for the given computer.
	 *
	 * @param compName the name of the computer
	 * @return the child <code>SelectionNode</code> identified
	 *         by the computer name
	 */
	public SelectionNode getComputerNode(String compName) throws Exception;

	/**
	 * Returns the child <code>SelectionNode</code> associated
	 * by the label for the given computer.
	 *
	 * @return a child <code>SelectionNode</code> for a computer
	 * @exception Exception if an error occurs during retrieval
	 */
	public SelectionNode getComputerNode(File f) throws Exception;

	/**
	 * Looks up by a file path string, where the getComputerNode overloads take a File or a
	 * computer name.
	 */
	public SelectionNode findFileSystemRoot(String filepath) throws Exception;


	/**
	 * Returns the child <code>SelectionNode</code> associated
	 * by the host computer name.
	 *
	 * @return a child <code>SelectionNode</code> for a computer
	 * @exception Exception if an error occurs during retrieval
	 */
	public ComputerNode getComputerNode() throws Exception;

	public FileSystemNode findFileSystemSelectionNode(TreePath path, boolean createIfMissing, boolean unused) throws Exception;

	public FileSystemNode[] getFileSystemRootNodes() throws Exception;

	/**
	 * createIfNeeded and createSelectionNode are separate switches here and in the
	 * findPluginSelectionNode overloads.
	 */
	public PluginRootNode getPluginRootNode(TreePlugin<?> plugin, boolean createIfNeeded, boolean createSelectionNode) throws Exception;

	/**
	 * The String and TreePath forms return a PluginRootNode. The BackupTreeNode form below returns
	 * a plain SelectionNode.
	 */
	public PluginRootNode findPluginSelectionNode(String pathElementPluginData, boolean createIfNeeded, boolean createSelectionNode) throws Exception;

	public PluginRootNode findPluginSelectionNode(TreePlugin<?> plugin, TreePath path, boolean createIfMissing, boolean createSelectionNode) throws Exception;

	public SelectionNode findPluginSelectionNode(BackupTreeNode node, boolean createIfNeeded, boolean createSelectionNode) throws Exception;

	/**
	 * Generic lookups by String or TreePath, alongside the file-system and plugin-specific ones
	 * above.
	 */
	public SelectionNode findSelectionNode(String path, boolean createIfMissing, boolean createSelectionNode) throws Exception;

	public SelectionNode findSelectionNode(TreePath path, boolean createIfMissing, boolean createSelectionNode) throws Exception;

	/**
	 * Finds an ancestor rather than the node itself, from a String or TreePath.
	 */
	public SelectionNode findAncestorNode(String pathElementfilesystem, boolean createSelectionNode) throws Exception;

	public SelectionNode findAncestorNode(TreePath path, boolean createSelectionNode) throws Exception;

	/**
	 * Updates the set of files for the BackupSet associated with this
	 * TreeNode.  The parameter node can be derived from a user selected
	 * node or root node
	 *
	 * @param node the <code>SelectionNode</code> of the file selection tree
	 */
	public void buildNodeFileList(SelectionNode node) throws Exception;

	/**
	 * Takes a plain Object, unlike buildNodeFileList, which takes a SelectionNode.
	 */
	public void buildFileList(Object object) throws Exception;

	/**
	 * The set is itself a FileScanListener, and it also keeps its own list of listeners.
	 */
	public FileScanListener[] getListeners();

	public void addListener(FileScanListener l);

	public void removeListener(FileScanListener l);

	/**
	 * Returns a Collection of File, separate from the selection tree nodes.
	 */
	public Collection<File> getFilesToBackup();

	public void printDebugInfo(String string);

	public void validate();

	public PluginRootNode[] getPluginRootNodes() throws Exception;

	/**
	 * Guava Optional; pairs with setLastBackupAttemptTime.
	 */
	Optional<Date> getLastBackupAttemptTime();

}
