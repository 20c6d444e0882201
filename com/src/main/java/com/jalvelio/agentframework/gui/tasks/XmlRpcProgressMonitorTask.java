/*
 * Runs a remote task through an XML-RPC client and mirrors its progress and log into this local
 * compound task. doTask invokes the start expression to get a tracking id, then polls the remote
 * status every 250 ms. On each active status it copies the main and sub progress and pulls new log
 * entries through syncLog, until a completed status, an interruption or an exception ends the
 * loop. It then drains the remaining log, fetches the result, chooses a task message and hands the
 * result to an optional handler, which reports back through MonitorTaskAdapter. The polling loop,
 * syncLog and the handler share the log position, the last error entry and the interrupted and
 * successful flags.
 */
package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.agentframework.tasks.AbstractCompoundTask;
import com.jalvelio.agentframework.tasks.TaskObjectUnmarshaller;
import com.jalvelio.agentframework.tasks.TasksXmlRpc;
import com.jalvelio.agentframework.tasks.dto.TaskErrorResult;
import com.jalvelio.agentframework.tasks.dto.TaskLogEntry;
import com.jalvelio.agentframework.tasks.dto.TaskLogLevel;
import com.jalvelio.agentframework.tasks.dto.TaskLogPage;
import com.jalvelio.agentframework.tasks.dto.TaskProgress;
import com.jalvelio.agentframework.tasks.dto.TaskResult;
import com.jalvelio.agentframework.tasks.dto.TaskStatus;
import com.jalvelio.agentframework.tasks.dto.TaskStatusActive;
import com.jalvelio.agentframework.tasks.dto.TaskStatusCompleted;
import com.jalvelio.agentframework.tasks.dto.TaskStatusQueued;
import com.jalvelio.agentframework.tasks.dto.TaskStatusValueVisitor;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.ex.ExExpression;
import com.google.common.base.Strings;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * The Class XmlRpcProgressMonitorTask.
 */
class XmlRpcProgressMonitorTask extends AbstractCompoundTask {
    /**
     * Log4j logger for local diagnostics only; remote task log lines go to the framework logger
     * field instead.
     */
    private static final Logger log = Logger.getLogger(XmlRpcProgressMonitorTask.class);

    private static final int DEFAULT_LOG_BATCH_LIMIT = 100;

    private final com.jalvelio.agentframework.logging.Logger logger;
    private final MessageBundle messages;
    private final TasksXmlRpc tasks;
    private final TaskObjectUnmarshaller unmarshaller;
    private final ExExpression<String> start;
    private final TaskResultHandler resultHandler;
    /**
     * Page size for each remote log request; setLogBatchLimit keeps it positive.
     */
    private int logBatchLimit = DEFAULT_LOG_BATCH_LIMIT;
    /**
     * Index of the last remote log entry already echoed. -1 means none, so the first request
     * starts at index 0.
     */
    private int lastLogEntryIndex = -1;
    /**
     * Most recent ERROR entry echoed from the remote log; its message becomes the task message
     * when the result carries an error.
     */
    private TaskLogEntry lastErrorEntry = null;
    /**
     * Set only when a result handler accepts a successful result, so wasTaskSuccessful stays false
     * without a handler.
     */
    private final AtomicBoolean successful = new AtomicBoolean(false);

    /**
     * Set by interrupted() after the remote task is asked to cancel; read after polling to choose
     * the interruption message.
     */
    private final AtomicBoolean interrupted = new AtomicBoolean(false);

    /**
     * Instantiates a new xml rpc progress monitor task.
     *
     * @param logger the logger
     * @param messages the messages
     * @param tasks the tasks rpc client
     * @param unmarshaller the unmarshaller
     * @param startExpression the start expression
     * @param resultHandler the result handler
     */
    public XmlRpcProgressMonitorTask(com.jalvelio.agentframework.logging.Logger logger, MessageBundle messages, TasksXmlRpc tasks, TaskObjectUnmarshaller unmarshaller,
            ExExpression<String> startExpression, TaskResultHandler resultHandler) {
        // resultHandler is not checked: null is allowed and means the result is not handed on.
        if (logger == null) {
            throw new ArgumentNullException("logger");
        }
        if (messages == null) {
            throw new ArgumentNullException("messages");
        }
        if (tasks == null) {
            throw new ArgumentNullException("tasks");
        }
        if (unmarshaller == null) {
            throw new ArgumentNullException("unmarshaller");
        }
        if (startExpression == null) {
            throw new ArgumentNullException("startExpression");
        }
        this.logger = logger;
        this.messages = messages;
        this.tasks = tasks;
        this.unmarshaller = unmarshaller;
        this.start = startExpression;
        this.resultHandler = resultHandler;
    }

    /**
     * Gets the log batch limit.
     *
     * @return the log batch limit
     */
    public int getLogBatchLimit() {
        return logBatchLimit;
    }

    /**
     * Sets the log batch limit.
     *
     * @param logBatchLimit the log batch limit
     * @throws IllegalArgumentException if <code>logBatchLimit</code> value non-positive
     */
    public void setLogBatchLimit(int logBatchLimit) {
        // syncLog compares each page's size with this limit to decide whether to request another
        // page, so the value must be at least 1.
        if (logBatchLimit <= 0) {
            throw new IllegalArgumentException("logBatchLimit must be positive");
        }
        this.logBatchLimit = logBatchLimit;
    }

    /**
     * Gets the task result.
     *
     * @param trackingId the tracking id
     * @return the task result
     */
    private TaskResult getTaskResult(String trackingId) {
        TaskResult result;
        // Any failure while fetching or unmarshalling becomes a TaskResult carrying an error with
        // exit code -2 and a localized message, so doTask receives an error result instead of an
        // exception.
        try {
            String taskResult = tasks.getTaskResult(trackingId);
            result = unmarshaller.unmarshal(TaskResult.class, taskResult);
        } catch (Throwable e) {
            log.error("Failed to get task result", e); //$NON-NLS-1$
            TaskErrorResult error = new TaskErrorResult();
            error.setExitCode(-2);
            error.setMessage(messages.getString("TASK_Failed_to_interpret_remote_task_response")); //$NON-NLS-1$
            result = new TaskResult();
            result.setError(error);
        }
        return result;
    }

    /**
     * Gets the task status.
     *
     * @param trackingId the tracking id
     * @return the task status
     */
    private TaskStatus getTaskStatus(String trackingId) {
        // No catch here: a failure propagates to doTask's outer catch, which ends monitoring with
        // the exception's message.
        String result = tasks.getTaskStatus(trackingId);
        return unmarshaller.unmarshal(TaskStatus.class, result);
    }

    /**
     * Gets the task log messages.
     *
     * @param trackingId the tracking id
     * @param level the level
     * @param fromIndex the from index
     * @param limit the limit
     * @return the task log messages
     */
    private TaskLogPage getTaskLogMessages(String trackingId, TaskLogLevel level, int fromIndex, int limit) {
        // The level travels as its value() form. syncLog always asks for INFO.
        String result = tasks.getTaskLogMessages(trackingId, level.value(), fromIndex, limit);
        return unmarshaller.unmarshal(TaskLogPage.class, result);
    }

    /**
     * Sync log.
     *
     * @param trackingId the tracking id
     */
    private void syncLog(String trackingId) {
        // Pages through new log entries. Each request starts right after lastLogEntryIndex and
        // asks for up to logBatchLimit entries; a full page means more may be waiting. With a
        // limit of 100 and 250 new entries, pages of 100, 100 and 50 arrive, and the short third
        // page ends the loop.
        int limit;
        TaskLogPage logs;
        do {
            // The limit is captured for each request so the loop condition compares against the
            // size actually asked for, even if setLogBatchLimit runs in between.
            limit = logBatchLimit;
            logs = getTaskLogMessages(trackingId, TaskLogLevel.INFO, lastLogEntryIndex + 1, limit);
            for (TaskLogEntry entry : logs.getEntries()) {
                logMessageInContext(entry);
            }
            if (!logs.getEntries().isEmpty()) {
                // The position comes from the server's last entry index, not from a count. An
                // empty page leaves it unchanged, so the next call retries from the same point.
                lastLogEntryIndex = logs.getLastEntryIndex();
            }
            // Between pages, an interrupt cancels the remote task and stops paging. isInterrupted
            // does not clear the thread's flag, so doTask's own check also sees it and stops
            // polling.
            if (Thread.currentThread().isInterrupted()) {
                interrupted(trackingId);
                break; 
            }
        } while (logs.getEntries().size() == limit);
    }

    /**
     * Log message in context.
     *
     * @param entry the entry
     */
    private void logMessageInContext(TaskLogEntry entry) {
        // Each entry is written to both the prlog and log outputs at the matching severity. Any
        // level other than ERROR or WARN is treated as info. ERROR entries are also remembered for
        // the final message.
        switch (entry.getLevel()) {
        case ERROR:
            logger.prlogErr(entry.getMessage());
            logger.logError(entry.getMessage());
            lastErrorEntry = entry;
            break;
        case WARN:
            logger.prlogWarn(entry.getMessage());
            logger.logWarning(entry.getMessage());
            break;
        default:
            logger.prlog(entry.getMessage());
            logger.logInfo(entry.getMessage());
            break;
        }
    }

    @Override
    public void doTask() {
        try {
            // The start expression launches the remote task and yields its tracking id. A null or
            // empty id sets a failure message and returns before polling, so the result handler is
            // never called.
            String trackingId = start.invoke();
            if (Strings.isNullOrEmpty(trackingId)) {
                setTaskMessage(messages.getString("TASK_Failed_to_start_remote_task")); //$NON-NLS-1$
                return;
            }
            // A holder object is needed because the anonymous visitor cannot assign a local
            // variable; it sets the flag on a completed status.
            final AtomicBoolean completed = new AtomicBoolean(false);
            while (!completed.get()) {
                TaskStatus status = getTaskStatus(trackingId);
                status.getValue().accept(new TaskStatusValueVisitor() {

                    // A queued status changes nothing, and the loop just sleeps and polls again.
                    @Override
                    public void visit(TaskStatusQueued status) {
                    }

                    @Override
                    public void visit(TaskStatusActive status) {
                        // The main progress is always copied. Sub-progress is shown only when it
                        // has a non-empty message or a positive maximum; otherwise
                        // displayCurrentProgress is cleared.
                        TaskProgress allProgress = status.getAllProgress();
                        setTaskProgressMax(allProgress.getMaximum());
                        setTaskProgressValue(allProgress.getPosition());
                        setTaskMessage(allProgress.getMessage());
                        TaskProgress subProgress = status.getSubProgress();
                        if (subProgress != null && (!Strings.isNullOrEmpty(subProgress.getMessage()) || subProgress.getMaximum() > 0)) {
                            displayCurrentProgress = true;
                            setSubTaskProgressMax(subProgress.getMaximum());
                            setSubTaskProgressValue(subProgress.getPosition());
                            setSubTaskDescription(subProgress.getMessage());
                        } else {
                            displayCurrentProgress = false;
                        }
                        syncLog(trackingId);
                    }

                    @Override
                    public void visit(TaskStatusCompleted status) {
                        // Only a completed status ends the loop. The log entries written before
                        // completion are collected by the syncLog call after the loop.
                        completed.set(true);
                    }

                });
                if (completed.get()) {
                    break;
                }
                // Checked once per round after the status is handled. It cancels the remote task
                // through interrupted() rather than abandoning it.
                if (Thread.currentThread().isInterrupted()) {
                    interrupted(trackingId);
                    break;
                }
                // Poll interval between status requests
                try {
                    // Poll interval of 250 ms. Catching InterruptedException clears the thread's
                    // flag, so cancellation is triggered here explicitly.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    interrupted(trackingId);
                    break;
                }
            }
            // A final drain picks up entries written between the last poll and completion or
            // cancellation.
            syncLog(trackingId);
            TaskResult result = getTaskResult(trackingId);
            // Chooses the error message: an interruption wins, then the last ERROR log entry, then
            // a generic message pointing to the log files.
            if (result.getError() != null) {
            	if (interrupted.get()) {
            		String errorMsg = messages.getString("Interrupted_by_user"); //$NON-NLS-1$
                    setTaskMessage(errorMsg);
            	} else if (lastErrorEntry == null) {
                	String errorMsg = messages.getString("FAILED_Inspect_log_files"); //$NON-NLS-1$
                	setTaskMessage(errorMsg);
                } else {
                	setTaskMessage(lastErrorEntry.getMessage());
                }
            }
            // The handler gets an adapter for logging and titles, then receives the error or the
            // success payload. A true handleSuccess marks the task completed and successful. A
            // false one sets the interruption message, or the generic failure message only if no
            // task message is set yet.
            if (resultHandler != null) {
                resultHandler.setTask(new MonitorTaskAdapter(this));
                if (result.getError() != null) {
                    resultHandler.handleError(trackingId, result.getError());
                } else {
                    if (resultHandler.handleSuccess(trackingId, result.getSuccess())) {
                    	String msg = messages.getString("TASK_Completed"); //$NON-NLS-1$
                        setTaskMessage(msg);
                        successful.set(true);
                    } else {
                    	if (interrupted.get()) {
                    		String errorMsg = messages.getString("Interrupted_by_user"); //$NON-NLS-1$
                            setTaskMessage(errorMsg);
                    	} else {
                    		if (Strings.isNullOrEmpty(getTaskMessage())) {
                            	String errorMsg = messages.getString("FAILED_Inspect_log_files"); //$NON-NLS-1$
                            	setTaskMessage(errorMsg);
                            }
                    	}
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable from starting, polling, log paging or the handler ends the task with
            // its message; successful stays false.
            setTaskMessage(e.getMessage());
            log.error("Exception", e); //$NON-NLS-1$
        }
    }
    
    private void interrupted(String trackingId) {
        // Asks the server to cancel the remote task before recording the local interrupted flag.
        tasks.cancelTask(trackingId);
        interrupted.set(true);
    }
    
    public boolean isInterrupted() {
    	return interrupted.get();
    }

    /**
     * True only after a result handler accepted a successful result.
     */
    @Override
    public boolean wasTaskSuccessful() {
        return successful.get();
    }

    /**
     * The Class MonitorTaskAdapter.
     */
    private static class MonitorTaskAdapter implements MonitorTask {
        
        /** The task. */
        private XmlRpcProgressMonitorTask task;

        /**
         * Instantiates a new monitor task adapter.
         *
         * @param task the task
         */
        private MonitorTaskAdapter(XmlRpcProgressMonitorTask task) {
            super();
            this.task = task;
        }
        
        @Override
        public void logInfo(String message) {
            // Adapter methods write each message to both framework logger outputs. setTitle maps
            // to the main task message and setBottomMessage to the sub-task description.
            task.logger.logInfo(message);
            task.logger.prlog(message);
        }

        @Override
        public void logWarn(String message) {
            task.logger.logWarning(message);
            task.logger.prlogWarn(message);
        }
        
        @Override
        public void logError(String message) {
            task.logger.logError(message);
            task.logger.prlogErr(message);
        }

        @Override
        public void setTitle(String message) {
            task.setTaskMessage(message);
        }

        @Override
        public void setBottomMessage(String message) {
            task.setSubTaskDescription(message);
        }

        @Override
        public void clearTitleProgress() {
            // Clearing the title progress sets both the maximum and the position to 0.
            task.setTaskProgressMax(0);
            task.setTaskProgressValue(0);
        }
    }

}
