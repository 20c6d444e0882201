/*
 * Declares the operations of a selection tree, bound to the BackupTree handler through
 * @RpcImplemented and adding to those of BackupSetManagerI. They cover browsing root, computer,
 * folder and plugin nodes, and reading and setting selection flags for nodes and files. They also
 * cover managing named file filters and per-node rules, adding and removing network folders, and
 * saving the selection. The chunked listing calls take a session GUID string plus an offset and a
 * count.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.xmlrpc.RpcImplemented;
import com.jalvelio.util.file.FileSet;

import java.io.File;
import java.io.IOException;

@RpcImplemented(handler="BackupTree")
public interface SelectionTreeI extends BackupSetManagerI {

	public String getNewSession();

	public void resetGlobalFilters();

	public BackupTreeNodeSet getRootNodes(File folder);
	
	public BackupTreeNodeSet getComputerNodes(File folder);
	
	public BackupTreeNode getFileNode(File file) throws Exception;

	/**
	 * Takes the same session string and folder pair as the chunked listing calls below.
	 */
	public void terminateFileScan(String sessionGUID, File folder);

	public FileSet getFilesChunk(String sessionGUID, File folder, boolean includeFolders, boolean selected, int offset, int count) throws Exception;

	public FileSet getFoldersChunk(String sessionGUID, File folder, boolean selected, int offset, int count) throws Exception;

	/**
	 * Same arguments as the overload above, plus a BackupSetId.
	 */
	public FileSet getFoldersChunk(String sessionGUID, File folder, boolean selected, int offset, int count, BackupSetId profileThis) throws Exception;

	public SelectionRuleSet getNamedFileFilters();
	
	public SelectionRuleSet getNamedExclusionFileFilters();
	
	public void renameNamedFileFilter(String existingName, String newName) throws Exception;
	
	public SelectionRule createNamedFileFilter(String name, String definition) throws Exception;
	
	public SelectionRule modifyNamedFileFilter(String name, String definition) throws Exception;
	
	public void removeNamedFileFilter(String name) throws Exception;
	
	public BackupTreeNodeSet getBranchesChunk(String sessionGUID, BackupTreeNode parent, int offset, int count) throws Exception;
	
	public String getPluginMetaData(BackupTreeNode parentNode, MetaDataType type);

	public String getPluginDataChunk(String sessionGUID, BackupTreeNode parentNode, String metadataDescriptor) throws Exception;

	public String sendPluginRequest(BackupTreeNode node, String request) throws Exception;

	public SelectionRuleSet getRules(BackupTreeNode node) throws Exception;

	public void addRule(BackupTreeNode node, SelectionRule rule) throws Exception;
	
	public void removeRule(BackupTreeNode node, SelectionRule rule) throws Exception;
	
	public SelectionFlagSet getFileSelection(File file) throws Exception;

	public SelectionFlagSet getSelection(BackupTreeNode node) throws Exception;

	/**
	 * Takes and returns a BackupTreeNodeSet, so several nodes pass through one call.
	 */
	public BackupTreeNodeSet getSelectionBatch(BackupTreeNodeSet data) throws Exception;
	
	public void dropNodeCache(BackupTreeNode node);
	
	public SelectionFlagSet setSelection(BackupTreeNode node, SelectionFlagSet selection) throws Exception;

	public SelectionFlagSet setFileSelection(File file, SelectionFlagSet selection) throws Exception;

	/**
	 * Unlike the single-file setter, this one returns a FileSet rather than a SelectionFlagSet.
	 */
	public FileSet setMultiFileSelection(FileSet files, SelectionFlagSet selection) throws Exception;

	public SelectionFlagSet deselect(BackupTreeNode node) throws Exception;

	public SelectionFlagSet deselectFile(File file) throws Exception;

	public BackupTreeNode addNetworkFolder(String path) throws Exception;
	
	public void removeNetworkFolder(String unc) throws Exception;
	
	public boolean hasSelectionChanged();

	public void saveSelection() throws IOException;
}
