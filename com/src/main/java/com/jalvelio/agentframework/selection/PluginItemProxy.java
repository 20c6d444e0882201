/*
 * A plugin proxy that also exposes an item and that item's parent, both typed generically.
 */
package com.jalvelio.agentframework.selection;

public interface PluginItemProxy<P, D> extends PluginProxy {
    P getPluginItemParent();
    D getPluginItem();
}
