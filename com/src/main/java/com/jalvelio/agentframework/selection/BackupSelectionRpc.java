package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Bound by RpcImplemented to the handler name "selection". Methods take and return only strings,
 * ints, booleans, dates, and lists, vectors or maps of these.
 */
@RpcImplemented(handler = "selection")
public interface BackupSelectionRpc {

	/**
	 * This is the only method here declared to throw any Exception rather than IOException.
	 */
	void setActiveBackupset(int setId, String setName) throws Exception;

	/**
	 * applyFilter/removeFilter and applyExclusionFilter/removeExclusionFilter take the same setId,
	 * node oid and rule string.
	 */
	boolean applyFilter(int setId, String oid, String rule) throws IOException;

	boolean applyExclusionFilter(int setId, String oid, String rule) throws IOException;

	boolean removeExclusionFilter(int setId, String oid, String rule) throws IOException;

	boolean removeFilter(int setId, String oid, String rule) throws IOException;

	/** returns a list of available filters */
	List<Map<String, String>> getFilters(int setId);

	/** returns a list of filters for a certain node */
	List<Map<String, String>> getNodeFilters(int setId, String pathOrType) throws IOException;

	/** adds a filter selection spec */
	boolean addFilterSpec(int setId, String type, String rule) throws Exception;

	/** removes a filter selection spec */
	boolean removeFilterSpec(int setId, String ruleType) throws IOException;

	/** sets a folder node to included/excluded-mode and returns the resulting icon */
	Map<String, String> setFolderSelection(int setId, String path, String mode) throws IOException;

	/** sets a file node to included/excluded-mode and returns the resulting icon */
	Map<String, Object> setFileSelection(int setId, String parentPath, int para, String filename) throws IOException;

	/** sets a list of file nodes to included/excluded-mode and returns the resulting icon */
	List<Map<String, Object>> setFileListSelection(int setId, String parentPath, String mode, List<String> filenames) throws IOException;

	/** returns a  list of icons for each path element (top down) */
	List<String> getIconsAlongNodePath(int setId, String oid) throws IOException;

	/** deletes all selection and filters of this node */
	boolean clearSelection(int setId, String path) throws IOException;

	/** sets the global default selection rule for old files */
	int setGlobalDateFilterExclusion(Date exclusionStart);

	/** clears the global default selection rule for old files */
	int unsetGlobalDateFilterExclusion();

	/** gets global filters that are at endpoint */
	List<String> getGlobalFileFilterExclusions();

	/** sets global filters at endpoint*/
	int setGlobalFileFilterExclusions(int setId, List<String> filters);

	/**
	 * Unlike setGlobalFileFilterExclusions, adding or removing a single filter takes no setId.
	 */
	int addGlobalFileFilterExclusion(String filter);

	int removeGlobalFileFilterExclusion(String filter);

	/** returns a list of globally excluded folder names existing on this endpoint */
	List<String> getGlobalNamedFolderExclusions();

	/** adds a folder name like ".recycler" which are excluded independent of whereever they exist */
	int addGlobalNamedFolderExclusion(String filtername);

	/** removes a folder name like ".recycler" */
	int removeGlobalNamedFolderExclusion(String filtername);

	/** may be node or folder path */
	boolean setPathInclusion(int setId, String oid, boolean mode) throws IOException;

	/** may be only a node path */
	boolean setPathExclusion(int setId, String oid, boolean mode) throws IOException;

	/** returns the set of attributes like path, volume, etc. */
	Map<String, String> getFolderAttributes(int setId, String oid) throws IOException;

	/** returns the folder entries for one level (sub)dir */
	Vector<Map<String, String>> getDirs(int setId, String fspath) throws IOException;

	/** returns the set of nodes for a given plugin */
	Vector<Map<String, String>> getPluginNodes(int setId, String pluginName, String pluginInstance, String nodePath) throws IOException;

	/** returns the internal plugin data */
	String getPluginMetaData(int setId, String pluginName, String pluginInstance, String nodePath) throws IOException;

	/** returns XML plugin nodes */
	String getPluginData(int setId, String pluginName, String pluginInstance, String nodePath) throws IOException;

	/** sets a plugin node to the given selection mode */
	Map<String, String> setPluginSelection(int setId, String pluginName, String pluginInstance, String nodePath, String mode) throws IOException;

	/** returns left computer tree */
	Vector<Map<String, String>> getFilesystemRoots(int setId) throws IOException;

	/** adds a network volume to the backupset */
	boolean addNetworkVolume(int setId, String volume, boolean persistent) throws IOException;

	/** removes a network volume from the backupset */
	boolean removeNetworkVolume(int setId, String volume) throws IOException;

	/** returns a list of all network volumes registered on this backupset */
	List<String> listNetworkVolumes(int setId) throws Exception;

	/** toggles the exclusion of the given files */
	boolean toggleFileExclusion(int setId, String path, List<String> filenames);

	/** toggles the inclusion of the given files */
	boolean toggleFileInclusion(int setId, String path, List<String> filenames);

	/** returns file elements */
	Vector<Map<String, Object>> getFiles(int setId, String path) throws IOException;

	/** returns a list of pluginNames that have inclusions whereby the result is not visible at left computer tree */
	List<String> enumPluginsWithInvisibleInclusions();
}
