/*
 * Lets a service task run other service tasks inline, on its own thread, and report their progress
 * instead of its own while they run. invokeSubTask passes the data-store handle down, publishes
 * the child in an AtomicReference, calls its doTask synchronously and then clears the reference.
 * Each progress getter reads that reference once and delegates to the child if one is set,
 * otherwise it falls back to the inherited values.
 */
package com.jalvelio.agentframework.tasks;

import com.jalvelio.agentframework.logging.Logger;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractCompoundServiceTask extends AbstractServiceTask {

	/**
	 * Atomic so progress getters called from other threads see the current child; null means no
	 * sub-task is running.
	 */
	private final AtomicReference<Task> activeSubTask = new AtomicReference<Task>( null );

	protected AbstractCompoundServiceTask ( final int priority ) {
		super( priority );
	}

	/* (non-Javadoc)
	 * @see AbstractCompoundTask#getTaskMessage()
	 */
	@Override
	public String getTaskMessage () {
		// Read once into a local so the null check and the delegated call use the same object even
		// if the sub-task finishes in between.
		Task task = this.activeSubTask.get();
		if ( task != null )
			return task.getTaskMessage();

		return super.getTaskMessage();
	}

	/* (non-Javadoc)
	 * @see AbstractCompoundTask#getTaskProgressMax()
	 */
	@Override
	public int getTaskProgressMax () {
		Task task = this.activeSubTask.get();
		if ( task != null )
			return task.getTaskProgressMax();

		return super.getTaskProgressMax();
	}

	/* (non-Javadoc)
	 * @see AbstractCompoundTask#getTaskProgressValue()
	 */
	@Override
	public int getTaskProgressValue () {
		Task task = this.activeSubTask.get();
		if ( task != null )
			return task.getTaskProgressValue();

		return super.getTaskProgressValue();
	}

	/* (non-Javadoc)
	 * @see AbstractCompoundTask#getTaskProgressPercentageComplete()
	 */
	@Override
	public float getTaskProgressPercentageComplete () {
		Task task = this.activeSubTask.get();
		if ( task != null )
			return task.getTaskProgressPercentageComplete();

		return super.getTaskProgressPercentageComplete();
	}

	protected void invokeSubTask ( AbstractServiceTask subTask ) {
		subTask.setTaskDataStoreProduceHandle( this.getTaskDataStoreProduceHandle() );
		// If the sub-task's doTask throws, the reset to null is skipped, so the getters keep
		// reporting that sub-task.
		this.activeSubTask.set( subTask );
		// run the subtask
		subTask.doTask();
		// the subtask is done
		this.activeSubTask.set( null );
	}

	protected void invokeSubTask ( Logger subTaskLogger, AbstractServiceTask subTask ) {
		subTask.setTaskDataStoreProduceHandle( this.getTaskDataStoreProduceHandle() );
		// AbstractServiceTask.setLogger always throws UnsupportedOperationException, so this
		// overload needs a sub-task that overrides it; otherwise it throws before the sub-task
		// becomes active.
		subTask.setLogger( subTaskLogger );
		this.activeSubTask.set( subTask );
		// run the subtask
		subTask.doTask();
		// the subtask is done
		this.activeSubTask.set( null );
	}

	@Override
	public boolean isDisplaySubTaskProgress () {
		// True only while invokeSubTask is running a child, ignoring the inherited
		// displayCurrentProgress flag.
		Task task = this.activeSubTask.get();
		return task != null;
	}

	/* (non-Javadoc)
	 * @see AbstractCompoundTask#getSubTaskDescription()
	 */

	@Override
	public String getSubTaskDescription () {
		Task task = this.activeSubTask.get();
		if ( task != null )
			return task.getSubTaskDescription();

		return super.getSubTaskDescription();
	}

	/* (non-Javadoc)
	 * @see AbstractCompoundTask#getSubTaskProgressMax()
	 */
	@Override
	public int getSubTaskProgressMax () {
		Task task = this.activeSubTask.get();
		if ( task != null )
			return task.getSubTaskProgressMax();

		return super.getSubTaskProgressMax();
	}

	/* (non-Javadoc)
	 * @see AbstractCompoundTask#getSubTaskProgressValue()
	 */
	@Override
	public int getSubTaskProgressValue () {
		Task task = this.activeSubTask.get();
		if ( task != null )
			return task.getSubTaskProgressValue();

		return super.getSubTaskProgressValue();
	}

	/* (non-Javadoc)
	 * @see AbstractCompoundTask#getSubTaskProgressPercentageComplete()
	 */
	@Override
	public float getSubTaskProgressPercentageComplete () {
		Task task = this.activeSubTask.get();
		if ( task != null )
			return task.getSubTaskProgressPercentageComplete();

		return super.getSubTaskProgressPercentageComplete();
	}
}
