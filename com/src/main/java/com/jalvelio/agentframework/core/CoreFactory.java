package com.jalvelio.agentframework.core;

import com.jalvelio.agentframework.backup.BackupEventDispatcher;
import com.jalvelio.agentframework.defaultsettings.AppDefaultsI;
import com.jalvelio.agentframework.gui.GuiSettings;
import com.jalvelio.agentframework.gui.backupselectiontree.SelectionFileSetI;
import com.jalvelio.agentframework.index.IndexModel;
import com.jalvelio.agentframework.localcomms.MainRpcServices;
import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.os.dialup.DialupManagerI;
import com.jalvelio.agentframework.plugin.PluginCatalogue;
import com.jalvelio.agentframework.rpc.RpcException;
import com.jalvelio.agentframework.selection.SelectionTreeI;
import com.jalvelio.agentframework.selection.filters.FilterManagerI;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.agentframework.spcomms.LbpEventListener;
import com.jalvelio.agentframework.spcomms.SpConnectionFactory;
import com.jalvelio.agentframework.spcomms.SpConnectionI;
import com.jalvelio.util.net.SocketAddress;
import com.jalvelio.util.os.OsUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * This interface provides access to some objects not directly bound to Swing or Plugins that are either used in Plugin
 * code to access or modify host states or in host code to implement generic solutions.
 * 
 */
public interface CoreFactory {

	/**
	 * Address of the core's local RPC endpoint.
	 */
	SocketAddress getLocalRpcAddress();

	/**
	 * Retrieve the BackupEventDispatcher for specific use of certain Plugin implementations in exceptional cases (such
	 * as VSS or backup pause/resume)
	 */
	BackupEventDispatcher getBackupEventDispatcher();

	/**
	 * Exposes the user settings object but not through the text key-value pairs provided by getOptions().
	 */
	public UserSettings getUserSettings();

	/**
	 * Persisting can fail with IOException, which callers must handle.
	 */
	public void saveUserSettings() throws IOException;

	/**
	 * Adds a (de)registerable LBPEventListener to the current set of LBPEventListeners.
	 */
	public void addLBPEventListener(LbpEventListener listener);

	/**
	 * Removes a (de)registerable LBPEventListener from the current set of LBPEventListeners.
	 */
	public void removeLBPEventListener(LbpEventListener listener);

	/**
	 * Sets the password contained in the Options object.
	 */
	public void setDBPassword(String pwd);

	/**
	 * Gets the account settings contained in a Properties object.
	 */
	public Properties getAccountSettings();

	/**
	 * Saves the account settings contained in a Properties object.
	 */
	public void saveAccountSettings();

	/**
	 * Saves the account settings contained in a Properties object.
	 */
	public void saveAccountSettings(Properties temp);

	/**
	 * Accesses the Defaults object.
	 */
	public AppDefaultsI getDefaults();

	/**
	 * Provides the current client options map.
	 */
	public Map<String, UserSetting> getOptions();

	/**
	 * Provides the old-fashioned fileselection set object used to reflect the current file selection in backup tasks
	 */
	public SelectionFileSetI getSelectionSet();

	/**
	 * Provides the run context the plugins are running in
	 */
	public RunContextI getContext();

	/**
	 * Provides access to the dialup connection manager running as part of the host application
	 */
	public DialupManagerI getDialupManager();

	/**
	 * Provides the connection to the backup service for plugins with unmanaged remote roots (e.g. raw devices) that
	 * require the host application to handle the backup protocol
	 */
	public SpConnectionI getBackupClient();

	/**
	 * Provides linked file filter manager service
	 */
	public FilterManagerI getFilterManager();

	/**
	 * Provides the index model
	 */
	public IndexModel getIndexModel();

	/**
	 * Provides some neat helper for system-related stuff like reboot etc.
	 */
	public OsUtils getOSUtils();

	/**
	 * Provides a means for plugins to access remote procedures on the core's RPC interface.
	 */
	public <T> T getLocalRpcClient(Class<T> remoteProcedures) throws RpcException, IOException;

	/**
	 * Provides information about whether the core feels the current user is a registered user
	 */
	public boolean isRegisteredUser();

	/**
	 * @return whether the host application should display advertisements.
	 */
	public boolean isDisplayAdvert();

	/**
	 * @return the URL the host application should display in site to advertising, might be {@code null} in case no URL
	 *         should be loaded.
	 */
	public String getDisplayAdvertUrl();

	public boolean isPluginInstalled(PluginCatalogue plugin);

	public boolean isDisplayableVolume(String volumeName);

	/**
	 * keepAliveTime and the logger are supplied by the caller for the created thread.
	 */
	public Thread createClientThread(SpConnectionI con, Logger log, int keepAliveTime);

	/**
	 * Same as the three-argument form, with an additional ticket byte array.
	 */
	public Thread createClientThread(SpConnectionI con, Logger log, int keepAliveTime, byte[] debridTicket);

	SpConnectionFactory getClientFactory();

	/**
	 * Declared to throw any Exception, so callers must handle failures broadly.
	 */
	public SelectionTreeI getBackupTreeService() throws Exception;

	public GuiSettings getGUISettings();

	public MainRpcServices getRpcServices();
}
