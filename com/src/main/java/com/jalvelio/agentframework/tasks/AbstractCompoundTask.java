/*
 * Keeps two Progress objects, one for the whole task and one for the current step, and answers
 * every progress query from them. Getters run positions and totals through each Progress's own
 * precision conversion strategy to get int values, while protected setters reset the maximum,
 * update the position or set the message. Cancellation only raises a flag, doTask does nothing and
 * wasTaskSuccessful always reports true.
 */
package com.jalvelio.agentframework.tasks;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.stream.Progress;
import com.jalvelio.util.stream.ProgressImpl;

@SuppressWarnings("unused")
public abstract class AbstractCompoundTask implements CompoundTask {
	protected boolean displayCurrentProgress = false;
	protected int transactionState = NO_TRANSACTION;

	
	protected boolean cancelled = false;
	private final Progress totalProgress;
	private final Progress currentProgress;

	protected AbstractCompoundTask () {
		this( new ProgressImpl(), new ProgressImpl() );
	}
	
	protected AbstractCompoundTask ( Progress totalProgress, Progress currentProgress ) {
		// Rejecting null here means no getter below has to check either Progress again.
		if ( totalProgress == null )
			throw new ArgumentNullException( "totalProgress" );
		if ( currentProgress == null )
			throw new ArgumentNullException( "currentProgress" );
		
		this.totalProgress = totalProgress;
		this.currentProgress = currentProgress;
	}
	
	public Progress getTotalProgress () {
		return this.totalProgress;
	}
	
	public Progress getCurrentProgress () {
		return this.currentProgress;
	}

	@Override
	public String getTaskMessage () {
		return this.totalProgress.getMessage();
	}
	
	@Override
	public int getTaskProgressValue () {
		// The same conversion strategy is applied in getTaskProgressMax, so value and maximum are
		// expressed in one unit.
		return this.totalProgress.getPrecisionConversionStrategy().convert( this.totalProgress.getPosition() );
	}
	
	@Override
	public int getTaskProgressMax () {
		return this.totalProgress.getPrecisionConversionStrategy().convert( this.totalProgress.getTotal() );
	}
	
	@Override
	public float getTaskProgressPercentageComplete () {
		return (float) this.totalProgress.getPercentageComplete();
	}

	@Override
	public void cancelTask () {
		// Only raises the flag; nothing is interrupted, so work stops only where a subclass checks
		// cancelled.
		this.cancelled = true;
	}

	@Override
	public String getSubTaskDescription () {
		return this.currentProgress.getMessage();
	}

	@Override
	public int getSubTaskProgressMax () {
		return this.currentProgress.getPrecisionConversionStrategy().convert( this.currentProgress.getTotal() );
	}

	@Override
	public int getSubTaskProgressValue () {
		return this.currentProgress.getPrecisionConversionStrategy().convert( this.currentProgress.getPosition() );
	}

	@Override
	public float getSubTaskProgressPercentageComplete () {
		return (float) this.currentProgress.getPercentageComplete();
	}

	@Override
	public void doTask () {
	}
	
	@Override
	public boolean isDisplaySubTaskProgress () {
		return this.displayCurrentProgress;
	}

	@Override
	public int getTaskTransactionState () {
		return this.transactionState;
	}

	@Override
	public boolean wasTaskSuccessful () {
		// Returns true whether or not the task was cancelled.
		return true;
	}

	protected void setTaskProgressMax ( final int maximum ) {
		// The maximum is set through reset, so whatever reset does to the position happens here as
		// well.
		this.totalProgress.reset(maximum);
	}

	protected void setTaskProgressValue ( final int value ) {
		this.totalProgress.update( value );
	}

	protected void setTaskMessage ( final String message ) {
		this.totalProgress.setMessage( message );
	}

	protected void setSubTaskProgressMax ( final int currentMax ) {
		this.currentProgress.reset( currentMax );
	}

	protected void setSubTaskProgressValue ( final int currentValue ) {
		this.currentProgress.update( currentValue );
	}

	protected void setSubTaskDescription ( final String message ) {
		this.currentProgress.setMessage( message );
	}
}
