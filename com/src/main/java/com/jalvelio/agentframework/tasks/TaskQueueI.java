package com.jalvelio.agentframework.tasks;

/**
 * Simple task queue interface 
 * 
 * @param <T> - Must implement the Task interface
 */
public interface TaskQueueI<T extends Task> {
	/**
	 * T is bounded by Task, so queued items are always Runnable and Comparable.
	 */
	boolean offer (T task);
	boolean contains (T task);
}
