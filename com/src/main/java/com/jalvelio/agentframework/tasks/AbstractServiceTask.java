/*
 * Base for prioritised, runnable tasks that can be queued and report a result. The constructor
 * takes the task id from a TaskId annotation on the runtime class. run sets RUNNING, remembers the
 * thread, calls doTask, logs anything thrown, then calls the before-done listener, sets DONE and
 * calls the after-done listener, each listener guarded so its failure is only logged.
 * getTaskResult turns errorCode into an error or a success result. Equality goes by exact class
 * and ordering by priority.
 */
package com.jalvelio.agentframework.tasks;

import com.jalvelio.agentframework.tasks.dto.GenericServiceTaskSuccess;
import com.jalvelio.agentframework.tasks.dto.TaskErrorResult;
import com.jalvelio.agentframework.tasks.dto.TaskResult;
import com.jalvelio.agentframework.tasks.dto.TaskSuccessResult;
import com.jalvelio.util.stream.Progress;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@SuppressWarnings({"unused", "serial"})
public abstract class AbstractServiceTask extends AbstractCompoundTask implements Task {
	private static final Logger log;
	protected final List<String> progressLog = new ArrayList<>();
	protected Thread taskThread;
	protected int taskId;
	// Starts at -1 and records the index of the most recent getTaskProgressLogMsg call, even when
	// that index is out of range.
	protected int lastProgressRequestIndex = -1;
	protected int errorCode = 0;
	protected int priority;
	private TaskExitListener beforeDoneListener;
	private TaskExitListener afterDoneListener;
	private TaskState state = TaskState.READY;
	protected TaskDataStoreProduceHandle taskDataStoreProduceHandle;

        public static final int ERROR_ALL_OK= 0;
        protected static final int ERROR_DERIVED_CUSTOM_START = 20;

	protected AbstractServiceTask ( final int priority ) {
		super();
		
		this.priority = priority;
		
		// getAnnotation runs on the runtime class, so a subclass's TaskId is read; if none is
		// found taskId stays 0.
		TaskId serviceTaskId = this.getClass().getAnnotation( TaskId.class );
		if ( serviceTaskId != null )
			this.taskId = serviceTaskId.value();
	}
	
	@Deprecated
	protected AbstractServiceTask ( Progress totalProgress, Progress currentProgress, final int priority ) {
		super( totalProgress, currentProgress );
		
		this.priority = priority;
		
		TaskId serviceTaskId = this.getClass().getAnnotation( TaskId.class );
		if ( serviceTaskId != null )
			this.taskId = serviceTaskId.value();
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.tasks.Task#setTaskDataStoreProduceHandle(com.jalvelio.agentframework.tasks.TaskDataStoreProduceHandle)
	 */
	@Override
	public final void setTaskDataStoreProduceHandle ( final TaskDataStoreProduceHandle taskDataStoreProduceHandle ) {
		this.taskDataStoreProduceHandle = taskDataStoreProduceHandle;
	}

	/**
	 * Called by sub classes running other subtasks in this task thread.
	 * Not supported by default; always throws.
	 *
	 * @param logger
	 */
	protected void setLogger ( com.jalvelio.agentframework.logging.Logger logger ) {
		throw new UnsupportedOperationException("Setting a logger for this task is not yet supported");
	}

	protected final TaskDataStoreProduceHandle getTaskDataStoreProduceHandle () {
		return this.taskDataStoreProduceHandle;
	}
	
	@Override
	public int getTaskErrorCode () {
		return this.errorCode;
	}

	@Override
	public final int getTaskPriority () {
		return this.priority;
	}

	@Override
	public TaskState getTaskState () {
		return this.state;
	}
	
	public TaskExitListener getBeforeDoneListener() {
		return beforeDoneListener;
	}

	public void setBeforeDoneListener(TaskExitListener beforeDoneListener) {
		this.beforeDoneListener = beforeDoneListener;
	}
	
	public TaskExitListener getAfterDoneListener() {
		return afterDoneListener;
	}

	public void setAfterDoneListener(TaskExitListener afterDoneListener) {
		this.afterDoneListener = afterDoneListener;
	}



	@Override
	public int getTaskId () {
		return this.taskId;
	}
	
	@Override
	public void cancelTask () {
		super.cancelTask();
	}
	
	@Override
	public List<String> getTaskProgressLog () {
		return this.progressLog;
	}
	
	@Override
	public String getTaskProgressLogMsg ( int idx ) {
		try {
			this.lastProgressRequestIndex = idx;
			// Out-of-range indexes both return an empty string, by two routes: with three entries,
			// index 4 is caught by this test, while index 3 or -1 passes it, makes get throw, and
			// is handled by the catch.
			if ( idx > this.progressLog.size() )
				return "";
			
			return this.progressLog.get( idx );
		} catch ( IndexOutOfBoundsException e ) {
		}
		
		return "";
	}
	
	@Override
	public int getTaskProgressLogMsgCount() {
		return this.progressLog.size();
	}

	@Override
	public int hashCode() {
		// all instances of the same class are considered equal
		return this.getClass().hashCode();
	}
	
	@Override
	public boolean equals ( Object ref ) {
		// Any two tasks of exactly the same class are equal, so a set or a duplicate check keeps
		// only one task per class whatever their state.
		return ref != null && ref.getClass().equals( this.getClass() );
	}
	
	@Override
	public String toString () {
		super.toString();
		// The regex strips everything up to the last dot, so com.a.BackupTask becomes BackupTask;
		// a nested class keeps its Outer$Inner form.
		return this.getClass().getName().replaceAll( ".*\\.", "" );
	}

	@Override
	public int compareTo ( Task ref ) {
		// A null argument sorts after this task; otherwise lower priority numbers come first, so
		// priority 1 against 5 gives -1.
		if ( ref == null )
			return -1;
		
		return Integer.compare( this.getTaskPriority(), ref.getTaskPriority() );
	}

	@Override
	public final void run () {
		this.state = TaskState.RUNNING;
		this.taskThread = Thread.currentThread();
		try {
			this.doTask();
		} catch ( Throwable e ) {
			log.error( "Task failed.", e );
		} finally {
			try {
				if ( this.beforeDoneListener != null )
					this.beforeDoneListener.onTaskExit( this );
			} catch ( Throwable e ) {
				log.error( "Task before done listener failed.", e );
			}
			// Set between the listeners, so the before-done listener still sees RUNNING and the
			// after-done listener sees DONE.
			this.state = TaskState.DONE;
			try {
				if ( this.afterDoneListener != null )
					this.afterDoneListener.onTaskExit( this );
			} catch ( Throwable e ) {
				log.error( "Task after done listener failed.", e );
			}
		}
	}
	
	public static boolean isBackupTaskID(int taskID) {
		switch (taskID) {
			case 1:
			case 4:
				return true;
		}
		
		return false;
	}
	
	protected TaskSuccessResult getTaskResultOnSuccess() {
		return new GenericServiceTaskSuccess();
	}
	
	@Override
	public final TaskResult getTaskResult() {
		TaskResult result = new TaskResult();
		
		// Any non-zero errorCode, negative ones included, yields an error carrying the current
		// task message.
		if (this.errorCode != 0) {
			TaskErrorResult error = new TaskErrorResult();
			error.setExitCode(this.errorCode);
			error.setMessage(this.getTaskMessage());
			result.setError(error);
		} else {
			result.setSuccess(this.getTaskResultOnSuccess());
		}
		
		return result;
	}
	
	@Override
	public void doTaskCleanup() {
	}
	
	static {
		log = Logger.getLogger( AbstractServiceTask.class );
	}
}
