/*
 * Implements SelectionTreeI by passing calls on to a backing selection tree that is built only
 * when the first forwarded call arrives. A Factory supplies that tree: ClassFactory uses a class's
 * no-argument constructor, ConstructorFactory uses a given reflective constructor with stored
 * arguments, and callers may pass their own Factory. Each forwarding method reaches the tree
 * through getDelegate, which builds it once and keeps it in the delegate field for later calls.
 * Three methods soften failures: isEmpty, terminateFileScan and getNewSession log the problem and
 * return a fallback instead of throwing.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetList;
import com.jalvelio.agentframework.schedule.Schedule;
import com.jalvelio.agentframework.selection.BackupSetI;
import com.jalvelio.agentframework.selection.BackupTreeNode;
import com.jalvelio.agentframework.selection.BackupTreeNodeSet;
import com.jalvelio.agentframework.selection.MetaDataType;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionRule;
import com.jalvelio.agentframework.selection.SelectionRuleSet;
import com.jalvelio.agentframework.selection.SelectionTreeI;
import com.jalvelio.util.file.FileSet;
import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public class TreeNodeLoaderProxy implements SelectionTreeI
{
	/**
	 * Fixed at construction and consulted only while delegate is still null, so a factory that
	 * keeps failing is tried again on each call.
	 */
	private final Factory factory;
	/**
	 * Null until the first successful getDelegate call; after that the same instance serves every
	 * forwarding method.
	 */
	private SelectionTreeI delegate;

	/**
	 * Wraps the class in a ClassFactory, so the class needs a no-argument constructor that can be
	 * reached reflectively; nothing is created until a method is called.
	 */
	public TreeNodeLoaderProxy(Class<? extends SelectionTreeI> loaderClass) {
		this(new ClassFactory(loaderClass));
	}
	
	/**
	 * The arguments are kept and handed to the constructor only on the first forwarded call, so
	 * they must still be valid then.
	 */
	public TreeNodeLoaderProxy(Constructor<? extends SelectionTreeI> constructor, Object ... arguments) {
		this(new ConstructorFactory(constructor, arguments));
	}
	/**
	 * No tree is built here, so construction errors show up on the first forwarded call rather
	 * than when the proxy is created.
	 */
	public TreeNodeLoaderProxy(Factory factory) {
		this.factory = factory;
	}
	
	// Creates the delegate lazily on first use
	private SelectionTreeI getDelegate() throws RuntimeException {
		// If the factory throws, delegate stays null and the exception goes to the caller, so the
		// next call tries construction again.
		if (delegate == null) {
			delegate = factory.createSelectionTree();
		}
		return delegate;
	}

	@Override
	public boolean hasMultipleBackupSets() {
		return getDelegate().hasMultipleBackupSets();
	}
	
	@Override
	public BackupSetList listBackupSets() {
		return getDelegate().listBackupSets();
	}
	
	@Override
	public int loadBackupSets() throws IOException {
		return getDelegate().loadBackupSets();
	}
	
	@Override
	public void resetGlobalFilters() {
		getDelegate().resetGlobalFilters();
	}
	
	@Override
	public BackupSetId createBackupSet(String name, UUID guid, Schedule schedule) throws RuntimeException,Exception {
		return getDelegate().createBackupSet(name, guid, schedule);
	}
	
	@Override
	public void deleteBackupSet(BackupSetId backupSet) throws Exception {
		getDelegate().deleteBackupSet(backupSet);
	}
	
	@Override
	public BackupSetI getBackupSetI(BackupSetId set) throws Exception {
		return getDelegate().getBackupSetI(set); 
	}
	
	@Override
	public BackupSetI getActiveBackupSet() throws Exception  {
		return getDelegate().getActiveBackupSet();
	}

	@Override
	public void renameBackupSet(BackupSetId backupSet, String newName) throws Exception {
		getDelegate().renameBackupSet(backupSet, newName);
	}
	
	@Override
	public BackupSetId getActiveBackupSetID() {
		return getDelegate().getActiveBackupSetID();
	}
	
	@Override
	public void setActiveBackupSet(BackupSetId backupSet) throws Exception {
		getDelegate().setActiveBackupSet(backupSet);
	}
	
	@Override
	public boolean isEmpty(BackupSetId set) {
		try {
			// A RuntimeException from the delegate, or from building it (such as a factory's
			// IllegalStateException), is caught here.
			return getDelegate().isEmpty(set);
		} catch (RuntimeException e) {
			Logger.getLogger(TreeNodeLoaderProxy.class).error("Querying isEmpty on delegate failed.", e);
			// A failed query is reported as not empty, so callers treat a set that cannot be read
			// as having content.
			return false;
		}
	}
	
	@Override
	public Schedule getSchedule(BackupSetId backupSet) throws Exception {
			return getDelegate().getSchedule(backupSet);
	}
	
	@Override
	public void setSchedule(BackupSetId backupSet, Schedule schedule) throws Exception {
		getDelegate().setSchedule(backupSet, schedule);
	}
	
	@Override
	public BackupTreeNodeSet getBranchesChunk(String session, BackupTreeNode parent, int minChunkSize, int maxChunkSize) throws Exception {
			return getDelegate().getBranchesChunk(session, parent, minChunkSize, maxChunkSize);
	}
	
	@Override
	public SelectionRule createNamedFileFilter(String name, String definition) throws RuntimeException,Exception {
		return getDelegate().createNamedFileFilter(name, definition);
	}

	@Override
	public void renameNamedFileFilter(String oldName, String newName){
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	@Override
	public SelectionRule modifyNamedFileFilter(String name, String definition){
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	@Override
	public void removeNamedFileFilter(String name) throws Exception {
		getDelegate().removeNamedFileFilter(name);
	}

	@Override
	public SelectionRuleSet getNamedFileFilters() throws RuntimeException{
		return getDelegate().getNamedFileFilters();
	}
	
	@Override
	public SelectionRuleSet getNamedExclusionFileFilters(){
		return getDelegate().getNamedExclusionFileFilters();
	}
	
	@Override
	public BackupTreeNode getFileNode(File file) throws Exception {
			return getDelegate().getFileNode(file);
	}
	
	@Override
	public void terminateFileScan(String session, File folder) {
		try {
			// Any exception, including a failure to build the delegate, is logged and swallowed,
			// so stopping a scan never throws to the caller.
			getDelegate().terminateFileScan(session, folder);
		} catch (Exception e) {
			Logger.getLogger(TreeNodeLoaderProxy.class).error("Could not terminate file scan", e);
		}
	}
	
	@Override
	public FileSet getFilesChunk(String session, File folder, boolean includeFolders, boolean includeHidden, int minChunkSize, int maxChunkSize) throws Exception {
			return getDelegate().getFilesChunk(session, folder, includeFolders, includeHidden, minChunkSize, maxChunkSize);
	}
	
	@Override
	public FileSet getFoldersChunk(String session, File folder, boolean includeHidden, int minChunkSize, int maxChunkSize) throws Exception {
			return getDelegate().getFoldersChunk(session, folder, includeHidden, minChunkSize, maxChunkSize);
	}
	
	@Override
	public FileSet getFoldersChunk(String session, File folder, boolean includeHidden, int minChunkSize, int maxChunkSize, BackupSetId backupSet) throws Exception {
			return getDelegate().getFoldersChunk(session, folder, includeHidden, minChunkSize, maxChunkSize, backupSet);
	}
	
	@Override
	public String getNewSession() throws RuntimeException{
		try {
			// On a RuntimeException, including a failure to build the delegate, a locally made
			// name is returned instead, so callers still get a session string.
			return getDelegate().getNewSession();
		} catch (RuntimeException e) {
			Logger.getLogger(TreeNodeLoaderProxy.class).warn("Could not get new session - using random session");
			// Math.random()*10000 lies in [0, 10000) and rounding gives 0 to 10000; for example
			// 0.12345 gives 1234.5, which rounds to 1235 and yields LoaderProxy#1235. Separate
			// calls can produce the same name.
			return "LoaderProxy#"+((int)Math.round(Math.random()*10000));
		}
	}
	
	@Override
	public String getPluginDataChunk(String session, BackupTreeNode plugin, String type) throws Exception {
		return getDelegate().getPluginDataChunk(session, plugin, type);
	}
	
	@Override
	public String getPluginMetaData(BackupTreeNode parent, MetaDataType preferredType) throws RuntimeException{
		return getDelegate().getPluginMetaData(parent, preferredType);
	}
	
	@Override
	public BackupTreeNodeSet getRootNodes(File userDocsFolder) throws RuntimeException{
		return getDelegate().getRootNodes(userDocsFolder);
	}
	
	@Override
	public BackupTreeNodeSet getComputerNodes(File userDocsFolder){
		return getDelegate().getComputerNodes(userDocsFolder);
	}
	
	@Override
	public void saveSelection() throws IOException,RuntimeException {
		getDelegate().saveSelection();
	}

	@Override
	public void exportBackupSetSelection(String reportFilename){
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean hasSelectionChanged() throws RuntimeException {
			return getDelegate().hasSelectionChanged();
	}

	// Interface for constructing a selection tree
	
	public interface Factory {
		/**
		 * Called by getDelegate whenever the delegate is still null, and not called again by that
		 * proxy after one successful return; failures must be unchecked because the signature
		 * allows no checked exceptions.
		 */
		SelectionTreeI createSelectionTree() throws RuntimeException;
	}
	
	public static class ClassFactory implements Factory {
		
		private final Class<? extends SelectionTreeI> clazz;
		
		public ClassFactory(Class<? extends SelectionTreeI> clazz) {
			this.clazz = clazz;
		}
		
		@Override
		public SelectionTreeI createSelectionTree() {
			try {
				// Class.newInstance needs an accessible no-argument constructor; its reflective
				// checked exceptions are converted below.
				return clazz.newInstance();
			} catch (InstantiationException e) {
				// Failures are rethrown unchecked, so getDelegate and every forwarding method can
				// pass them on without declaring them.
				IllegalStateException error = new IllegalStateException("Construction of class failed",e);
				// Copying the cause's stack trace makes the reported trace start where the
				// reflective failure happened rather than at this rethrow.
				error.setStackTrace(e.getStackTrace());
				throw error;
			} catch (IllegalAccessException e) {
				IllegalStateException error = new IllegalStateException("Access to constructor denied",e);
				error.setStackTrace(e.getStackTrace());
				throw error;
			}
		}
	}
	
	public static class ConstructorFactory implements Factory {
		
		private final Constructor<? extends SelectionTreeI> constructor;
		private final Object[] arguments;
		
		public ConstructorFactory(Constructor<? extends SelectionTreeI> constructor, Object ... arguments) {
			this.constructor = constructor;
			this.arguments = arguments;
		}
		
		@Override
		public SelectionTreeI createSelectionTree() {
			try {
				// The stored array is spread over the constructor's parameters, so its length and
				// element types must match them, or newInstance throws IllegalArgumentException,
				// which is not caught here.
				return constructor.newInstance(arguments);
			} catch (InstantiationException e) {
				IllegalStateException error = new IllegalStateException("Construction of class failed",e);
				error.setStackTrace(e.getStackTrace());
				throw error;
			} catch (IllegalAccessException e) {
				IllegalStateException error = new IllegalStateException("Access to constructor denied",e);
				error.setStackTrace(e.getStackTrace());
				throw error;
			} catch (InvocationTargetException e) {
				// InvocationTargetException means the constructor itself threw; the real exception
				// is its cause, which stays chained inside e.
				RuntimeException error = new RuntimeException("Illegal state - could not instantiate selection tree",e);
				error.setStackTrace(e.getStackTrace());
				throw error;
			}
		}
	}

	//Selection related methods
	
	@Override
	public SelectionRuleSet getRules(BackupTreeNode node) throws RuntimeException,Exception {
		return getDelegate().getRules(node);
	}

	@Override
	public void addRule(BackupTreeNode node, SelectionRule filter) throws RuntimeException,Exception {
		getDelegate().addRule(node, filter);
	}

	@Override
	public void removeRule(BackupTreeNode node, SelectionRule filter) throws RuntimeException,Exception {
		getDelegate().removeRule(node, filter);
	}

	@Override
	public SelectionFlagSet getFileSelection(File file) throws Exception {
		return getDelegate().getFileSelection(file);
	}

	@Override
	public SelectionFlagSet getSelection(BackupTreeNode node) throws RuntimeException,Exception {
		return getDelegate().getSelection(node);
	}

	@Override
	public BackupTreeNodeSet getSelectionBatch(BackupTreeNodeSet nodes) throws RuntimeException,Exception {
		return getDelegate().getSelectionBatch(nodes);
	}

	@Override
	public void dropNodeCache(BackupTreeNode node) {
		getDelegate().dropNodeCache(node);
	}

	@Override
	public SelectionFlagSet setSelection(BackupTreeNode node, SelectionFlagSet selection) throws RuntimeException,Exception {
		return getDelegate().setSelection(node, selection);
	}

	@Override
	public SelectionFlagSet setFileSelection(File file, SelectionFlagSet selection) throws RuntimeException,Exception {
		return getDelegate().setFileSelection(file, selection);
	}

	@Override
	public FileSet setMultiFileSelection(FileSet files, SelectionFlagSet selection) throws Exception {
		return getDelegate().setMultiFileSelection(files, selection);
		
	}

	@Override
	public SelectionFlagSet deselect(BackupTreeNode node) throws Exception {
		return getDelegate().deselect(node);
	}

	@Override
	public SelectionFlagSet deselectFile(File file) throws Exception {
		return getDelegate().deselectFile(file);
	}

	@Override
	public BackupTreeNode addNetworkFolder(String path) throws Exception {
		return getDelegate().addNetworkFolder(path);
	}

	@Override
	public void removeNetworkFolder(String path) throws Exception {
		getDelegate().removeNetworkFolder(path);
	}

	@Override
	public String sendPluginRequest(BackupTreeNode parent, String request) throws Exception {
		return getDelegate().sendPluginRequest(parent, request);
	}
	
	@Override
	public void exportBackupsetSelection(File file) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public Optional<Date> getLastBackupTime(BackupSetId backupSetId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<BackupSetId, Optional<Date>> getBackupSetIdDates() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setLastBackupTime(BackupSetId backupSetId, Date time) {
		throw new UnsupportedOperationException();
	}

}
