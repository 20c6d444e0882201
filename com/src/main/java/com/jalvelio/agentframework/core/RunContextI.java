package com.jalvelio.agentframework.core;

import com.jalvelio.agentframework.gui.PluginNode;
import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.plugin.PluginQuery;
import com.jalvelio.agentframework.plugin.todeprecate.PluginEventI;
import com.jalvelio.agentframework.plugin.todeprecate.PluginListener;
import com.jalvelio.agentframework.plugin.todeprecate.RunContextListener;
import com.jalvelio.agentframework.rpc.RpcTypeConverter;
import com.jalvelio.agentframework.selection.ContextEvent;

import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Global parameters that are likely to change depending on run parameters like run type, OS and program edition. To run
 * code and the tests with different program editions without changing the source code, ensure that unit tests and main
 * code always use {@link RunContextI} (instead of RunContext.Type or AbstractRunContext). This enables the developer to
 * run the tests against different editions without changing the main code.
 */
public interface RunContextI {

    /**
     * These are the only two types, so isForeground is always the negation of isService.
     */
    enum Type
    {
        FOREGROUND
        {
            @Override
            public boolean isService()
            {
                return false;
            }

        },
        SERVICE
        {
            @Override
            public boolean isService()
            {
                return true;
            }
        };

        public abstract boolean isService();

        public boolean isForeground()
        {
            return !isService();
        }
    }

    /**
     * A compile-time constant: classes that read it get the value inlined and must be recompiled
     * when it changes.
     */
    public final static boolean V5_INDEX_FORMAT = false;

    /**
     * Manager.get and getPluginQuery branch on this to choose between service lookups and local
     * state.
     */
    public boolean isService();

    public boolean isForeground();

    /**
     * Manager.isServerEdition caches the first value read from here, and
     * ReleaseTarget.currentTarget derives SE or DNL from that cached value.
     */
    public boolean isServerEdition();

    /**
     * @return default port for binary communication
     */
    public int getDefaultBinaryProtocolPort();

    @Deprecated
    public void addContextListener(RunContextListener<PluginNode> listener);

    @Deprecated
    public void addPluginListener(PluginListener listener);

    @Deprecated
    public void fireContextEvent(ContextEvent ev);

    @Deprecated
    public void firePluginAddFilesEvent(ContextEvent ev, PluginNode node) throws IndexException;

    @Deprecated
    public void firePluginEvent(PluginEventI ev);

    @Deprecated
    public void firePluginUpdateRestorePopupEvent(DefaultMutableTreeNode node, JPopupMenu pop);

    @Deprecated
    public Plugin getPluginById(String uid);

    @Deprecated
    public List<Plugin> getPluginList();

    @Deprecated
    public void removeContextListener(RunContextListener<PluginNode> listener);

    @Deprecated
    public void removePluginListener(PluginListener listener);

    public void setPluginList(List<Plugin> pluginList);

    public PluginQuery getPluginQuery();

    public ReleaseTarget getReleaseTarget();

    public <C> void registerContextSpecificRpcTypeConverters(Map<Class<C>, RpcTypeConverter<C, ?>> converters);
}
