package com.jalvelio.agentframework.settings;

import com.jalvelio.agentframework.util.Shortcuts;

public class BackupApiSetting {

    /**
     * Returns String indicating current state of the  Backup Operator privilege
     *
     * @param guiContext if reading the setting fails, this determines whether "(?)" is returned instead of rethrowing
     * @return priv String
     */
    public static String getAsStr(boolean guiContext) {
        // Stays empty when the privilege is off, so callers can append it to a label without
        // checking.
        String priv = "";
        try {
            boolean privEnabled = Shortcuts.$UB(UserSetting.BACKUP_ENABLE_BACKUPAPI);
            if (privEnabled) {
                priv = "(Backup Operator)";
            }
        } catch (RuntimeException e) {
            if (guiContext) {
                priv = "(?)";
                return priv;
            }
            throw e;
        }
        return priv;
    }
}
