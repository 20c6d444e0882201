/*
 * An extension point with a single yes-or-no query about extra invisible inclusions.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.plugin.ExtensionPoint;

@ExtensionPoint
public interface SelectionAdvisor {
    public boolean extraInvisibleInclusions();
}
