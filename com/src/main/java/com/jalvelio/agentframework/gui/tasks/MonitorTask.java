/*
 * Callbacks through which a running task sets its title and bottom message and logs messages by
 * level.
 */
package com.jalvelio.agentframework.gui.tasks;

public interface MonitorTask {

    void setTitle(String title);

    void clearTitleProgress();

    void setBottomMessage(String message);

    void logInfo(String message);

    void logWarn(String message);

    void logError(String message);

}
