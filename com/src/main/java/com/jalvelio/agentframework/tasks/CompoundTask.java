package com.jalvelio.agentframework.tasks;

/**
 * A task that reports progress for the current subtask as well as for the task as a whole.
 */
public interface CompoundTask extends GenericTask {
	/** Indicates there is no transaction associated to the task. */
	static public final int NO_TRANSACTION = 0;
	/** Indicates the task has a transaction in progress. */
	static public final int TRANSACTION_IN_PROGRESS = 1;

	String getSubTaskDescription();
	
	boolean isDisplaySubTaskProgress();
	
	int getSubTaskProgressMax();
	
	int getSubTaskProgressValue();

	float getSubTaskProgressPercentageComplete();
	
	/** 
	 * Returns <CODE>NO_TRANSACTION</CODE> if the task has no transaction associated
	 * to it (e.g. spc) if can be passed on without any transaction context. Otherwise
	 * returns one of the constants defined in this interface above.
	 * 
	 * @return transaction status code as defined in this interface 
	 */
	int getTaskTransactionState();

	boolean wasTaskSuccessful();
}
