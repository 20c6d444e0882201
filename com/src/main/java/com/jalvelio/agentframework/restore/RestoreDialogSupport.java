/*
 * Extension point through which a plugin adds extra option pages to the restore dialog.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.plugin.ExtensionPoint;

import java.util.Iterator;

@ExtensionPoint
public interface RestoreDialogSupport {
    public Iterator<RestoreOptionsPage> getRestoreDialogPages();
}
