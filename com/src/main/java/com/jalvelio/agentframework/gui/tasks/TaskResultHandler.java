/*
 * Base for handlers of a remote task's outcome. Subclasses must implement handleSuccess, and
 * handleError does nothing unless overridden. The monitor task stored here is what a handler
 * reports through.
 */
package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.agentframework.tasks.dto.TaskErrorResult;
import com.jalvelio.agentframework.tasks.dto.TaskSuccessResult;

public abstract class TaskResultHandler {
    /**
     * the monitor task this handler reports to
     */
    private MonitorTask task;

    public MonitorTask getTask() {
        return task;
    }

    public void setTask(MonitorTask task) {
        this.task = task;
    }

    public abstract boolean handleSuccess(String trackingId, TaskSuccessResult result) throws Exception;

    public void handleError(String trackingId, TaskErrorResult error) {

    }
}
