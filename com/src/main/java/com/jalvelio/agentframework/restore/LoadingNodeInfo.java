/*
 * Placeholder tree node with the localized loading label, no date and an invalid directory id.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.locale.MessageBundle;

public class LoadingNodeInfo
extends RestoreNodeInfo {
    public LoadingNodeInfo(MessageBundle restoreLoc) {
        super(restoreLoc.getString("RESTORE_Loading..."), null, DirectoryId.INVALID);
    }
}
