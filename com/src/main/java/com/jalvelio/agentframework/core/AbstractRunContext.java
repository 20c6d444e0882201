/*
 * Holds the process-wide run settings: whether the code runs as a service or in the foreground,
 * whether it is the server edition, and the default binary protocol port and release target that
 * follow from that. It also holds listener lists and a plugin list with its query. getInstance
 * maps a context type to one of two private subclasses. Listeners are added, removed and notified
 * under a lock on their own list, so notification blocks concurrent registration. The plugin list
 * and query stay unset until setPluginList receives the first non-null list.
 */
package com.jalvelio.agentframework.core;

import com.jalvelio.agentframework.gui.PluginNode;
import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.plugin.PluginQuery;
import com.jalvelio.agentframework.plugin.PluginQueryRoot;
import com.jalvelio.agentframework.plugin.todeprecate.PluginEventI;
import com.jalvelio.agentframework.plugin.todeprecate.PluginListener;
import com.jalvelio.agentframework.plugin.todeprecate.RunContextListener;
import com.jalvelio.agentframework.rpc.RpcTypeConverter;
import com.jalvelio.agentframework.selection.ContextEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractRunContext implements RunContextI {

    /**
     * Server edition uses port 10000 and any other edition uses 10100; the constructor picks one
     * and keeps it.
     */
    private static final int DEFAULT_SE_PORT = 10000;
    private static final int DEFAULT_DL_PORT = 10100;

    private final boolean serverEdition;
    private final int defaultBinaryProtocolPort;
    private final ArrayList<RunContextListener<PluginNode>> contextListeners;
    private final RunContextI.Type type;
    private List<Plugin> pluginList;
    private final ArrayList<PluginListener> pluginListeners;
    private PluginQueryRoot pluginQuery;

    /**
     * Private, so only the nested subclasses and the one-argument constructor reach it; a null
     * type is refused before any field is set.
     */
    private AbstractRunContext(final RunContextI.Type type, final boolean serverEdition) {
        if (type == null) {
            throw new IllegalArgumentException("Context type is required");
        }
        this.contextListeners = new ArrayList<RunContextListener<PluginNode>>();
        this.pluginListeners = new ArrayList<PluginListener>();
        this.type = type;
        this.serverEdition = serverEdition;
        this.defaultBinaryProtocolPort = serverEdition ? DEFAULT_SE_PORT : DEFAULT_DL_PORT;
    }

    /**
     * The null check runs before the switch, which would otherwise throw a NullPointerException on
     * a null enum. FOREGROUND yields the GUI context, SERVICE yields the service context, and any
     * other type is rejected.
     */
    static protected AbstractRunContext getInstance(final RunContextI.Type type, final boolean serverEdition) {
        if (type == null) {
            throw new IllegalArgumentException("Run context type may not be null");
        }
        switch (type) {
            case FOREGROUND:
                return new GUIFrameworkContext(type, serverEdition);
            case SERVICE:
                return new ServiceFrameworkContext(type, serverEdition);
            default:
                throw new IllegalArgumentException("Unknown run context type: " + type);
        }
    }

    /**
     * Subclasses using this constructor are always server edition, so they get port 10000 and
     * release target SE.
     */
    public AbstractRunContext(final RunContextI.Type type) {
        this(type, true);
    }

    public boolean isService() {
        return this.type.isService();
    }

    public boolean isForeground() {
        return this.type.isForeground();
    }

    public boolean isServerEdition() {
        return this.serverEdition;
    }

    public int getDefaultBinaryProtocolPort() {
        return this.defaultBinaryProtocolPort;
    }

    public void addContextListener(final RunContextListener<PluginNode> listener) {
        synchronized (this.contextListeners) {
            this.contextListeners.add(listener);
        }
    }

    public void addPluginListener(final PluginListener listener) {
        synchronized (this.pluginListeners) {
            this.pluginListeners.add(listener);
        }
    }

    /**
     * Listeners run in insertion order while the list lock is held; a listener that adds or
     * removes context listeners from inside its callback makes the for-each throw
     * ConcurrentModificationException.
     */
    public void fireContextEvent(ContextEvent evt) {
        synchronized (contextListeners) {
            for (final RunContextListener<PluginNode> l : contextListeners) {
                l.contextEvent(evt);
            }
        }
    }

    public void firePluginAddFilesEvent(final ContextEvent evt, final PluginNode node) throws IndexException {
        synchronized (contextListeners) {
            for (final RunContextListener<PluginNode> l : contextListeners) {
                l.pluginAddFiles(evt, node);
            }
        }
    }

    public void firePluginEvent(final PluginEventI evt) {
        synchronized (pluginListeners) {
            for (final PluginListener l : pluginListeners) {
                l.pluginEventOccurred(evt);
            }
        }
    }

    public void firePluginUpdateRestorePopupEvent(final DefaultMutableTreeNode acctNode, final JPopupMenu m) {
        synchronized (contextListeners) {
            for (final RunContextListener<PluginNode> l : contextListeners) {
                l.pluginUpdateRestorePopup(acctNode, m);
            }
        }
    }

    /**
     * Linear scan returning the first plugin whose hex UID equals the id, or null if none does;
     * until setPluginList has stored a list, pluginList is null and the loop throws
     * NullPointerException.
     */
    public Plugin getPluginById(final String correlationId) {
        for (final Plugin p : this.pluginList) {
            if (p.getHexUID().equals(correlationId)) {
                return p;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelio.agentframework.core.RunContextI#getPluginList()
     */
    public List<Plugin> getPluginList() {
        return this.pluginList;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvelio.agentframework.core.RunContextI#removeContextListener(com.jalvelio.agentframework.plugin.todeprecate.RunContextListener)
     */
    public void removeContextListener(final RunContextListener<PluginNode> listener) {
        synchronized (this.contextListeners) {
            this.contextListeners.remove(listener);
        }
    }

    public void removePluginListener(final PluginListener listener) {
        synchronized (this.pluginListeners) {
            this.pluginListeners.remove(listener);
        }
    }

    /**
     * Only the first non-null list is kept and later calls are ignored. The query receives an
     * array snapshot taken here, so plugins added to the list afterwards are not in that array.
     */
    public void setPluginList(final List<Plugin> aPluginList) {
        if ((this.pluginList == null) && (aPluginList != null)) {
            this.pluginList = aPluginList;
            final List<Plugin> list = getPluginList();
            pluginQuery = new PluginQueryRoot(list.toArray(new Plugin[list.size()]));
        }
    }

    /**
     * Returns null until setPluginList has accepted a list.
     */
    public PluginQuery getPluginQuery() {
        return pluginQuery;
    }

    @Override
    public ReleaseTarget getReleaseTarget() {
        // Server edition maps to SE, any other edition to DNL.
        return serverEdition ? ReleaseTarget.SE : ReleaseTarget.DNL;
    }

    private static class GUIFrameworkContext extends AbstractRunContext {
        private GUIFrameworkContext(final RunContextI.Type type, final boolean serverEdition) {
            super(type, serverEdition);
        }

        /**
         * Registers no converters; the map is left as passed.
         */
        public <C> void registerContextSpecificRpcTypeConverters(final Map<Class<C>, RpcTypeConverter<C, ?>> converters) {
        }
    }

    private static class ServiceFrameworkContext extends AbstractRunContext {
        private ServiceFrameworkContext(final RunContextI.Type type, final boolean serverEdition) {
            super(type, serverEdition);
        }

        /**
         * Like the GUI context, adds nothing to the map.
         */
        public <C> void registerContextSpecificRpcTypeConverters(final Map<Class<C>, RpcTypeConverter<C, ?>> converters) {
        }
    }
}
