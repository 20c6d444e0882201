/*
 * Callback that receives a task's result and is told when the task has finished.
 */
package com.jalvelio.agentframework.gui.tasks;

public interface TaskFinishedCallBack {
    void finished();

    void setResult(Object result);
}
