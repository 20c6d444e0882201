package com.jalvelio.agentframework.core;

import com.jalvelio.agentframework.icli.IcliExecutor;
import com.jalvelio.agentframework.os.dialup.DialupManagerI;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.plugin.PluginQuery;
import com.jalvelio.agentframework.plugin.PluginQueryRoot;
import com.jalvelio.agentframework.rpc.RpcListener;
import com.jalvelio.agentframework.selection.BackupSetManagerI;
import com.jalvelio.agentframework.spcomms.SpConnectionFactory;
import com.jalvelio.util.eq.EqExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * Core application manager.
 * Central location for app-wide objects and their singleton instances.
 */
public class Manager
{
    private static Logger logger = Logger.getLogger(Manager.class);

    /**
     * Created on the first call to getInstance and never replaced afterwards. The constructor is
     * private, so getInstance is the only way to obtain it.
     */
    private static Manager instance;
    /**
     * Keyed by the exact Class passed to register or override. get looks up that same key, so an
     * object registered under an interface is not found by asking for its implementation class.
     */
    private final Map<Class<?>, Object> objectRegistry = new HashMap<Class<?>, Object>();
    private Service service;                                        // application service
    private CoreFactory coreFactory;                                // core factory instance
    private BackupSetManagerI backupSetManager;                     // backup set manager
    private UserInterfaceI userInterface;                           // application user interface
    /**
     * Keys are UIDs normalized by getNormalizedPluginUID. The concurrent map lets callers iterate
     * the live values view while plugins are being registered. Its monitor also guards
     * shutDownTasks.
     */
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<String, Plugin>(20); // UID -> plugin instance
    /**
     * Duplicate listeners are kept once. All access goes through synchronized blocks on this set.
     */
    private final Collection<RpcListener> rpcListeners = new HashSet<RpcListener>(10); // RPC listeners
    private final Collection<Runnable> guiRefreshTasks = new HashSet<Runnable>(10); // GUI refresh tasks
    private Set<Runnable> shutDownTasks;                            // shut down tasks, guarded by plugins
    /**
     * Stays null until isServerEdition succeeds once. A failed attempt leaves it null, so the next
     * call tries again.
     */
    private static Boolean serverEdition = null;

    private Manager()
    {
    }

    /**
     * Returns the one and only Manager instance within the application scope.
     *
     * @return   Manager instance
     */
    public static Manager getInstance()
    {
        if(instance == null)
        {
            instance = new Manager();
        }
        return instance;
    }

    /**
     * Evaluates EnvironmentQuery.
     *
     * @param query  the query to be evaluated
     *
     * @return   the result of the query
     * @deprecated Use EqExecutor instead.
     */
    @Deprecated
    public boolean environmentQuery(String query)
    {
        // In the GUI process get throws IllegalStateException before this null check is reached if
        // no executor was registered directly. In the service process a missing bean comes back as
        // null and ends in the exception below.
        EqExecutor eq = get(EqExecutor.class);
        if(eq != null)
        {
            return eq.eval(query);
        }
        throw new IllegalStateException("No Eq executor registered");
    }

    /**
     * Supports iCLI access from plugins.
     *
     * @param requestFrmt  the iCLI command format
     * @param params       the format parameters
     *
     * @return the result of the iCLI command
     * @deprecated Use IcliExecutor instead.
     */
    @Deprecated
    public String icli(String requestFrmt, Object... params)
    {
        IcliExecutor exec = get(IcliExecutor.class);
        if(exec != null)
        {
            return exec.icli(requestFrmt, params);
        }
        throw new IllegalStateException("No ICLI executor registered");
    }

    private PluginQuery getPluginQuery()
    {
        // In the service process the query comes from the Service and follows later registrations.
        // Elsewhere it is built from the plugins registered at this moment, so plugins registered
        // afterwards are not seen by it.
        if( getInstance().getCoreFactory().getContext().isService() )
        {
            return getService().getPluginQuery();
        }
        else
        {
            return new PluginQueryRoot(plugins.values().toArray(new Plugin[plugins.size()]));
        }
    }

    @Deprecated
    public static PluginQuery pluginQuery()
    {
        return getInstance().getPluginQuery();
    }

    /**
     * Returns the service wrapper object.
     * Only available within the service process, works on top of this Manager instance.
     * <p>
     * Code shared by Service and GUI processes should access this method only if it tests
     * the current {@link RunContextI}.
     *
     * @return   the service instance
     */
    public Service getService()
    {
        if(service == null)
        {
            throw new IllegalStateException("No service object registered");
        }
        return service;
    }

    /**
     * Returns user interface wrapper object.
     * Only available within the GUI process, works on top of this Manager instance.
     * <p>
     * Code shared by Service and GUI processes should access this method only if it tests
     * the current {@link RunContextI}.
     *
     * @return   the UI instance
     */
    public UserInterfaceI getUserInterface()
    {
        if(userInterface == null)
        {
            throw new IllegalStateException("No user interface object registered");
        }
        return userInterface;
    }

    /**
     * Returns the registered plugins.
     *
     * @return   all plugins registered
     */
    @Deprecated
    public Plugin[] getRegisteredPlugins()
    {
        return plugins.values().toArray(new Plugin[plugins.size()]);
    }

    /**
     * Returns the registered plugins as a Collection backed by the plugin registry.
     *
     * @return   all plugins registered
     */
    @Deprecated
    public Collection<Plugin> getRegisteredPluginList()
    {
        // Live view of the registry rather than a copy. Later registrations show up in it,
        // iterating it never throws ConcurrentModificationException, and removing from it removes
        // the plugin from the registry.
        return plugins.values();
    }

    /**
     * Makes UID lookups ignore surrounding whitespace and case, e.g. " ab12 " becomes "AB12". A
     * null UID is rejected here for both lookups and registrations.
     */
    private static String getNormalizedPluginUID(String uid)
    {
        if(uid == null)
        {
            throw new IllegalArgumentException("Plugin uid may not be null");
        }
        return uid.trim().toUpperCase();
    }

    /**
     * Returns the plugin registered with the specified UID.
     *
     * @param uid  hex representation of the plugin UID
     *
     * @return    the plugin found
     *
     * @throws Exception when no plugin with the specified UID is registered
     */
    @Deprecated
    public Plugin getPluginByUID(String uid) throws Exception
    {
        // A null uid gives IllegalArgumentException, and an unknown uid gives a plain Exception.
        uid = getNormalizedPluginUID(uid);
        Plugin result = plugins.get(uid);
        if(result == null)
        {
            throw new Exception("Plugin " + uid + " is not registered");
        }
        return result;
    }

    /**
     * Returns a plugin by name or uid.
     * A plugin whose name matches has preference, else the plugin whose uid matches is selected.
     *
     * @param name  name or uid of the plugin, neither name nor uid are case-sensitive
     *
     * @return    the plugin found
     *
     * @throws Exception when no plugin with the specified name or uid is found
     */
    @Deprecated
    public Plugin getPluginByName(String name) throws Exception
    {
        if(name == null)
        {
            throw new IllegalArgumentException("Plugin name is required");
        }
        // registerPlugin rejects names that differ only in case, so at most one plugin can match
        // here. Names are compared untrimmed, unlike the UID fallback.
        for(Plugin p: plugins.values())
        {
            if(p.getName().equalsIgnoreCase(name))
            {
                return p;
            }
        }
        return getPluginByUID(name);
    }

    /**
     * Direct registrations win over the service lookup. A missing bean in the service process is
     * logged and null is returned. Any other process throws. getContext is only consulted on a
     * miss, so the core factory must be set by then.
     */
    public <T> T get(Class<T> cl)
    {
        T result = null;
        Object o = objectRegistry.get(cl);
        if(o != null)
        {
            // Throws ClassCastException if register or override stored an object of another type
            // under this key, since those methods do not tie impl to type.
            result = cl.cast(o);
        }
        else
        {
            // if not found so far, we are either in the service process or somewhere else
            if(getContext().isService())
            {
                try
                {
                    result = service.get(cl);
                }
                catch(NoSuchBeanDefinitionException e)
                {
                    logger.error("Could not find requested bean", e);
                }
            }
            else
            {
                throw new IllegalStateException("No lookup service registered for the GUI process.");
            }

        }
        return result;
    }

    /**
     * Never consults objectRegistry, because named lookups exist only in the service. Unlike
     * get(Class), nothing thrown by the service lookup is caught here.
     */
    public <T> T get(String name, Class<T> cl)
    {
        if(getContext().isService())
        {
            return service.get(name, cl);
        }
        throw new IllegalStateException("No lookup service registered for the GUI process.");
    }

    /**
     * Returns the core factory instance responsible for managing global resources and essential object construction.
     *
     * @return  the core factory
     *
     * @throws IllegalStateException when the core factory has not been set up yet
     */
    public CoreFactory getCoreFactory()
    {
        if(coreFactory == null)
        {
            throw new IllegalStateException("No core factory set up yet");
        }
        return coreFactory;
    }

    /**
     * Returns the current backup job manager object encapsulating backup job queue and backup execution.
     *
     * @return   current backup set manager, not null
     *
     * @throws IllegalStateException when the backup set manager is not initialized yet
     */
    public BackupSetManagerI getBackupSetManager()
    {
        if(backupSetManager != null)
        {
            return backupSetManager;
        }
        else
        {
            throw new IllegalStateException("Backup set manager is not initialized yet");
        }
    }

    /**
     * Convenience method for obtaining the current core factory's run context.
     *
     * @return    the current run context
     *
     * @throws IllegalStateException when the core factory has not been set up yet
     */
    public RunContextI getContext()
    {
        return getCoreFactory().getContext();
    }

    /**
     * Convenience method for obtaining the current core factory's Dial Up manager.
     *
     * @return    the current Dial Up manager
     *
     * @throws IllegalStateException when the core factory has not been set up yet
     */
    public DialupManagerI getDialupManager()
    {
        return getCoreFactory().getDialupManager();
    }

    /**
     * Return the binary protocol {@link SpConnectionFactory} of the current core factory.
     *
     * @return    the client connection factory
     *
     * @throws IllegalStateException when the core factory has not been set up yet
     */
    public SpConnectionFactory getClientFactory()
    {
        return getCoreFactory().getClientFactory();
    }

    /**
     * Triggers refresh of GUI data by running all registered GUI refresh tasks.
     */
    public void fireGuiRefresh()
    {
        // The tasks are copied under the lock and run outside it. A task may therefore add or
        // remove refresh tasks without a ConcurrentModificationException, and such changes take
        // effect on the next refresh.
        Runnable[] tasks;
        synchronized(guiRefreshTasks)
        {
            tasks = guiRefreshTasks.toArray(new Runnable[guiRefreshTasks.size()]);
        }
        for(Runnable task: tasks)
        {
            // Only Exception is caught, so one failing task is logged and the rest still run. An
            // Error stops the remaining tasks.
            try
            {
                task.run();
            }
            catch(Exception e)
            {
                Logger.getLogger(Manager.class).error("GUI refresh task failed", e);
            }
        }
    }

    /**
     * Returns a snapshot of the registered RPC listeners.
     *
     * @return    the registered RPC listeners
     */
    public RpcListener[] getRpcListeners()
    {
        RpcListener[] listeners;
        synchronized(rpcListeners)
        {
            listeners = rpcListeners.toArray(new RpcListener[rpcListeners.size()]);
        }
        return listeners;
    }

    /**
     * The edition in use can be queried. Useful to make client-specific decisions in the program flow.
     * The result is cached once determined; if the manager is not initialized properly, {@code false} is returned.
     *
     * @return    {@code true} if server edition is used, {@code false} else.
     */
    public static boolean isServerEdition()
    {
        // The catch also covers the case where no core factory has been set yet, because
        // getCoreFactory throws then. false is returned without caching, so a call after setup
        // gets the real value.
        if(serverEdition == null)
        {
            try
            {
                serverEdition = getInstance().getCoreFactory().getContext().isServerEdition();
            }
            catch(Exception e)
            {
                Logger.getLogger(Manager.class).error("isServerEdition() failed (Manager might not be initialized properly)", e);
                return false;
            }
        }
        return serverEdition;
    }

    /**
     * Returns whether we are in multiple backup sets mode.
     * <p>
     * The multiple backup sets mode is a server edition feature.
     *
     * @return    {@code true} if there are multiple backup sets registered
     */
    public static boolean hasMultipleBackupSets()
    {
        // Checked first so client editions return false without needing a backup set manager.
        if(!isServerEdition())
        {
            return false;
        }
        return getInstance().getBackupSetManager().hasMultipleBackupSets();
    }

    /**
     * Registers a generic service.
     * These services can be obtained by calling the method {@link #get(Class)}.
     *
     * @throws IllegalStateException when a service of the same type is already registered
     */
    public void register(Class<?> type, Object impl)
    {
        // Rejects a second registration under the same key, even of the same object; override
        // skips this check. A null impl leaves the key free, since get treats null as absent and
        // falls through to the service.
        Object g = objectRegistry.get(type);
        if(g != null)
        {
            throw new IllegalStateException(String.format("A service of type [%s] is already registered.", type
                    .getName()));
        }
        objectRegistry.put(type, impl);
    }

    /**
     * Adds or replaces unconditionally. Objects already handed out by get are not updated.
     */
    public void override(Class<?> type, Object impl)
    {
        objectRegistry.put(type, impl);
    }

    /**
     * Registers the {@link #service} object.
     *
     * @param service   the service
     *
     * @throws IllegalStateException when a service object is already registered
     * @throws IllegalArgumentException when the specified service is null
     */
    public void registerService(Service service)
    {
        if(service == null)
        {
            throw new IllegalArgumentException("Service argument may not be null");
        }
        // Registering the same instance again is allowed; only a different instance is rejected.
        if(this.service != null && this.service != service)
        {
            throw new IllegalStateException("A service instance has already been registered");
        }
        this.service = service;
    }

    /**
     * Registers the {@link #userInterface} object.
     *
     * @param userInterface     the user interface
     *
     * @throws IllegalStateException when a user interface object is already registered
     * @throws IllegalArgumentException when the specified user interface is null
     */
    public void registerUserInterface(UserInterfaceI userInterface)
    {
        if(userInterface == null)
        {
            throw new IllegalArgumentException("User interface argument may not be null");
        }
        // Re-registering the same instance is a no-op; only a different instance is rejected.
        if(this.userInterface != null && this.userInterface != userInterface)
        {
            throw new IllegalStateException("A user interface instance has already been registered");
        }
        this.userInterface = userInterface;
    }

    /**
     * Registers a plugin within this manager instance.
     *
     * @param plugin     the plugin to be registered
     *
     * @throws IllegalArgumentException when the specified plugin is null
     * @throws IllegalStateException when a plugin with the same UID or name is already registered
     */
    public void registerPlugin(Plugin plugin)
    {
        if(plugin == null)
        {
            throw new IllegalArgumentException("Plugin argument may not be null");
        }
        // Duplicates are detected on the normalized UID, so "ab12" and " AB12 " count as the same
        // plugin.
        String uid = getNormalizedPluginUID(plugin.getHexUID());
        if(plugins.containsKey(uid))
        {
            throw new IllegalStateException("Plugin " + uid + " is already registered");
        }
        // Names must also be unique ignoring case. This keeps the first-match lookup in
        // getPluginByName unambiguous.
        for(Plugin p: plugins.values())
        {
            if(p.getName().equalsIgnoreCase(plugin.getName()))
            {
                throw new IllegalStateException("A plugin with the same name (" + plugin.getName() + ") is already registered");
            }
        }
        plugins.put(uid, plugin);
    }

    /**
     * Registers the core factory instance to the manager.
     *
     * @param factory   core factory instance
     *
     * @throws IllegalArgumentException when the specified core factory is null
     * @throws IllegalStateException when a core factory is already set
     */
    public void setCoreFactory(CoreFactory factory)
    {
        if(factory == null)
        {
            throw new IllegalArgumentException("Core factory argument is required");
        }
        // Passing the already set factory again is allowed; only a different factory is rejected.
        if(coreFactory != null && coreFactory != factory)
        {
            throw new IllegalStateException("Core factory is already set");
        }
        coreFactory = factory;
    }

    /**
     * Sets the current backup set manager.
     *
     * @param manager    the backup set manager
     */
    public void setBackupSetManager(BackupSetManagerI manager)
    {
        // Accepts null, after which getBackupSetManager throws again.
        backupSetManager = manager;
    }

    /**
     * Adds a runnable as GUI refresh task.
     *
     * @param task     the task to be executed on GUI refresh
     */
    public void addGuiRefreshTask(Runnable task)
    {
        synchronized(guiRefreshTasks)
        {
            guiRefreshTasks.add(task);
        }
    }

    /**
     * Removes a GUI refresh task.
     *
     * @param task     the task to be removed
     */
    public void removeGuiRefreshTask(Runnable task)
    {
        synchronized(guiRefreshTasks)
        {
            guiRefreshTasks.remove(task);
        }
    }

    /**
     * Adds a runnable as shut down task to be executed during shut down.
     * Note that, on Unix systems, the shut down hook doesn't run if the process is KILL'ed directly with SIGKILL.
     *
     * @param task     the shut down task
     */
    public void addShutDownTask(Runnable task)
    {
        // The JVM hook is registered once, together with the set. Registering the same hook a
        // second time would make Runtime throw IllegalArgumentException.
        synchronized(plugins)
        {
            if(shutDownTasks == null)
            {
                shutDownTasks = new HashSet<Runnable>(5);
                Runtime.getRuntime().addShutdownHook(shutDownThread);
            }
            shutDownTasks.add(task);
        }
    }

    /**
     * Removes a shut down task.
     *
     * @param task     the task to be removed
     */
    public void removeShutDownTask(Runnable task)
    {
        synchronized(plugins)
        {
            if(shutDownTasks != null)
            {
                shutDownTasks.remove(task);
            }
        }
    }

    /**
     * Executes all shutdown tasks and clears them afterwards.
     * Failures of single tasks are logged and do not stop the remaining tasks.
     */
    public void shutDown()
    {
        // The tasks run while the lock is held, and the monitor is reentrant. A task that calls
        // addShutDownTask or removeShutDownTask therefore changes the set mid-iteration and
        // triggers ConcurrentModificationException.
        synchronized(plugins)
        {
            if(shutDownTasks == null)
            {
                return;
            }
            for(Runnable task: shutDownTasks)
            {
                try
                {
                    task.run();
                }
                catch(Throwable e)
                {
                    Logger.getLogger(Manager.class).error("Shut down task failed", e);
                }
            }
            // Clearing makes the JVM hook iterate an empty set later, so no task runs twice. The
            // hook itself stays registered.
            shutDownTasks.clear();
        }
    }

    /**
     * Register RPC listener.
     *
     * @param listener    the listener to be invoked via RPC on certain events
     */
    public void addRpcListener(RpcListener listener)
    {
        synchronized(rpcListeners)
        {
            rpcListeners.add(listener);
        }
    }

    /**
     * Removes an RPC listener.
     *
     * @param listener    the listener to be removed
     */
    public void removeRpcListener(RpcListener listener)
    {
        synchronized(rpcListeners)
        {
            rpcListeners.remove(listener);
        }
    }

    // Runs the registered shut down tasks when the JVM exits.
    private Thread shutDownThread = new Thread("ShutdownThread")
    {
        @Override
        public void run()
        {
            // The hook is registered only after the set is created, so this branch is never taken
            // when the hook runs.
            if(shutDownTasks == null)
            {
                return;
            }
            for(Runnable task: shutDownTasks)
            {
                try
                {
                    task.run();
                }
                catch(Exception e)
                {
                    Logger.getLogger(Manager.class).error("Shutdown task failed", e);
                }
            }
        }
    };
}
