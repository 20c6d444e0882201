/*
 * Mutable set of restore extraction settings, plus option objects for each plugin keyed by the
 * plugin's hex UID. Permissions and empty folders default to being restored; the other flags start
 * false and the path starts null.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.plugin.PluginCatalogue;

import java.util.HashMap;
import java.util.Map;

public class ExtractOptions {
    public boolean recurse;
    public boolean overwrite;
    public boolean original;
    public String extractpath;
    public boolean restorePermissions = true;
    public boolean restoreEmptyFolders = true;
    private Map<String, Object> allPluginOptions = new HashMap<String, Object>();

    public Object getPluginOptions(String pluginUid) {
        return this.allPluginOptions.get(pluginUid);
    }

    /**
     * Returns null when the catalogue entry has no plugin object, without touching the map.
     */
    public Object getPluginOptions(PluginCatalogue plugin) {
        Plugin p = plugin.getPlugin();
        if (p == null) {
            return null;
        }
        return this.allPluginOptions.get(p.getHexUID());
    }

    /**
     * A null options value removes the entry, so lookups return null both for a cleared plugin and
     * for one never set.
     */
    public void setPluginOptions(String pluginUid, Object options) {
        if (options == null) {
            this.allPluginOptions.remove(pluginUid);
        } else {
            this.allPluginOptions.put(pluginUid, options);
        }
    }
}
