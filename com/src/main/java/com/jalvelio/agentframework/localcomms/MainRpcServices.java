package com.jalvelio.agentframework.localcomms;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.plugin.todeprecate.PluginActionSet;
import com.jalvelio.agentframework.xmlrpc.RpcImplemented;
import com.jalvelio.util.net.Proxy;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Every member of an interface is implicitly public, so the public modifiers below add nothing.
 * The annotation names the RPC handler "service".
 */
@RpcImplemented(handler = "service")
public interface MainRpcServices {
	/**
	 * Implicitly public static final despite the missing modifiers, as every interface field is.
	 */
	static final String DEFAULT_BACKUP_SET_EMPTY = "temp.backupset.empty";

	/**
	 * Integer status codes: 0 means success and each failure has its own negative value, so a
	 * result below 0 signals any failure.
	 */
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_BACKUP_FAILED = -1;
	public static final int RESPONSE_BACKUP_SET_NOT_FOUND = -2;
	public static final int RESPONSE_BACKUP_SET_EMPTY = -3;

	public String test(String param);

	/**
	 * The backup set is given as a GUID string here, unlike getBackupSetXML, which takes a
	 * BackupSetId.
	 */
	public int startSpecificBackup(String backupSetGUID, boolean skipAutoUpdate);

	public boolean startBackup();

	public boolean stopBackup();

	public boolean cancelTask();

	public String getLastMessage();

	public int getMessageCount();

	public String getMessage(int id);

	public Map<String, Object> getServiceStatusBean();

	public List<String> getProgressLog();

	public Map<String, Object> getAllSettings() throws Exception;

	public boolean setAllSettings(Map<String, Object> newSettings)
			throws Exception;

	public Map<String, Object> getUserSettings() throws IOException;

	public Map<String, Object> getLogSettings() throws IOException;

	public Map<String, Object> getSystemSettings();

	public Map<String, Object> getProfiledSystemSettings();

	/**
	 * Instead of restarting the service, send the system proxy settings to the
	 * various plugins.
	 * 
	 * @param p
	 *            the new system proxy
	 */
	public void setSystemProxy(Proxy p);

	public boolean setSystemSettings(Map<String, Object> settings)
			throws IOException;

	public List<String> getGlobalFileExclusions();

	public List<String> getGlobalFolderExclusions();

	public boolean setGlobalExclusions(List<String> files, List<String> folders)
			throws IOException;

	public Collection<String> getExcludedFiles() throws Exception;

	public boolean setExcludedFiles(Collection<String> fileList) throws Exception;

	public boolean setUserSettings(Map<String, Object> newSettings)
			throws IOException;

	/**
	 * Set a setting in the user section
	 * 
	 * @param key
	 * @param value
	 * @return the encrypted value, if applicable
	 * @throws IOException
	 */
	public String setUserSetting(String key, String value) throws IOException;

	/**
	 * A boolean overload of the String setter; unlike that one it returns a boolean rather than a
	 * stored value.
	 */
	public boolean setUserSetting(String key, boolean value) throws IOException;

	/**
	 * get a setting in the users section
	 * 
	 * @param key
	 * @return the value, decrypted if applicable
	 * @throws IOException
	 */
	public String getUserSetting(String key) throws IOException;

	public String getAppDescriptor();

	public Collection<Map<String, Object>> getLogfileList();

	/**
	 * The whole log file comes back as one byte array, so it is held in memory at once.
	 */
	public byte[] getLogfile(String fileName) throws IOException;

	public boolean deleteLogfile(String fileName);

	public Map<String, String> getAccountSettings();

	public Map<String, Object> getLastError() throws Exception;

	/**
	 * See also $LogSummaries
	 * 
	 * @param LogFile
	 *            the name of the log - available values: See also
	 *            $LogSummaries['Name']
	 * @return see also $LogSummaries (new String[0] if no matches)
	 */
	public Map<String, Collection<String>> getLogfileSummary(String LogFile)
			throws IOException;

	public List<Date> getBackupDates() throws Exception;

	/**
	 * @param parameters
	 *            can be the same as startRestore
	 */
	public boolean startRestoreWithCache(Map<String, Object> parameters);

	public boolean startRestore(Map<String, Object> parameters);

	public String startRestoreListener(Map<String, Object> parameters)
			throws Exception;

	public boolean stopRestore();

	/**
	 * Clear web and/or stat caches
	 * 
	 * @return
	 * @throws Exception
	 */
	public String clearCache() throws Exception;

	/**
	 * Deprecated; the overload below takes the path explicitly.
	 */
	@Deprecated
	public int login();

	public int login(String path);

	public boolean logout();

	/**
	 * Returns the XML blob of the specified backup set
	 * 
	 * @param backupSet
	 * @return
	 */
	public String getBackupSetXML(BackupSetId backupSet) throws Exception;

	public boolean hasMultipleBackupSets();

	public String getFileAsText(File file) throws IOException;

	public PluginActionSet getAllPluginActions();

	public String executeRequest(String args) throws Exception;

	/**
	 * These three node operations take a path string and return nothing, so the caller gets no
	 * result to check.
	 */
	public void deselectDefaultBackupSetNode(String nodePath);

	public void selectDefaultBackupSetNode(String nodePath);

	public void excludeDefaultBackupSetNode(String path);

	/**
	 * @return whether the plugin detected a local file system
	 */
	public boolean isChangeJournalSupported();

	/**
	 * Move the given client (logical) path into a OS spcific path. For example,
	 * if the plugin supports a virtual filesystem, it converts this address
	 * into an absolute path
	 * 
	 * @return
	 */
	public String moveClientResource(String clientPath);

	/**
	 * @return whether an update to the client is available
	 */
	public boolean checkForUpdate();

	/**
	 * @return the version of the client
	 */
	public String getVersion();

	public String getBinaryProtocolHost();

	public int getBinaryProtocolPort();

	public List<String> enumLoadedPlugins();

	public boolean isRemoteXmlRpcRunning();
}
