/*
 * Extension point through which a plugin supplies a restore file for a path and name, and allows
 * extract-path adaptation.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.plugin.ExtensionPoint;
import com.jalvelio.agentframework.plugin.todeprecate.PluginFile;

@ExtensionPoint
public interface FileRestoreLocationSupport {
    public PluginFile getRestoreFile(String path, String name);

    public boolean allowAdaptExtractPath();
}
