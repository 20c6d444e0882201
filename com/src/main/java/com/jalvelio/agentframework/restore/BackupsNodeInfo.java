/*
 * Label-only restore tree node whose display name is the localized RESTORE_Backups string.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.locale.MessageBundle;

public class BackupsNodeInfo
extends RestoreNodeInfo {
    public BackupsNodeInfo(MessageBundle restoreLoc) {
        super(restoreLoc.getString("RESTORE_Backups"));
    }
}
