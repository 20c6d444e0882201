package com.jalvelio.agentframework.core;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetList;
import com.jalvelio.agentframework.plugin.PluginQuery;
import com.jalvelio.agentframework.tasks.Task;
import com.jalvelio.util.invoke.itql.IterableI;

import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.Map;

/**
 * The app service implementation, only available within the Service process, works on top of the Manager object.
 * Contains wrapper method for every service-specific functionality.
 */
public interface Service
{
    /**
     * Manager.getService() throws IllegalStateException until an implementation is registered.
     * These methods are therefore reachable only where registerService was called.
     */
    public String getVersion();

    /**
     * Get the hostname that this service is running on.
     *
     * @return The hostname
     */
    public String getBinaryProtocolHost();

    /**
     * Get the port number that the binary protocol service is listening for connections.
     *
     * @return The port number
     */
    public int getBinaryProtocolPort();

    /**
     * Get a list of UIDs for the plugins currently loaded by the service.
     *
     * @return   list of UIDs as strings
     */
    public List<String> enumLoadedPlugins();

    /**
     * Get information about a loaded plugin.
     *
     * @param hexUID   hex representation of the plugin UID
     *
     * @return   map of info key -> value
     */
    public Map<String, Object> getPluginInfo(String hexUID);

    public Task getCurrentTask();

    public BackupSetId getCurrentBackup();

    public BackupSetList getQueuedBackups();

    public boolean isRemoteXmlRpcRunning();

    public boolean checkForUpdate();

    /**
     * Starts an update installation.
     *
     * @param targetFile  location of the update archive
     *
     * @return    <code>false</code> on errors during initialization
     *
     * @throws IOException on I/O errors
     */
    public boolean startUpdateInstall(String targetFile) throws IOException;

    public void newConnection(Socket socket);

    /**
     * Manager.get(Class) delegates here on registry misses and catches
     * NoSuchBeanDefinitionException, logging it and returning null.
     */
    public IterableI<Task> getTasks();

    /**
     * Returns a registered instance of the specified class T.
     *
     * @param type the registered type to be returned, not null
     * @return a registered instance
     */
    public <T> T get(Class<T> type);

    /**
     * Returns a registered instance of the specified class T.
     *
     * @param name the registered name
     * @param type the registered type to be returned, not null
     * @return a registered instance
     */
    public <T> T get(String name, Class<T> type);

    /**
     * @return a plugin query that always represents the currently known plugins
     */
    public PluginQuery getPluginQuery();
}
