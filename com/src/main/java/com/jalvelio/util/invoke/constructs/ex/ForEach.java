/*
 * Runs an ExOperation on each element of an Iterable, in iteration order, packaged as a single
 * ExCommand.
 */
package com.jalvelio.util.invoke.constructs.ex;

import java.util.Iterator;

public class ForEach<T> implements ExCommand {

	private Iterable<T> target;
	
	private ExOperation<T> operation;
	
	public ForEach(Iterable<T> target, ExOperation<T> operation) {
		this.target = target;
		this.operation = operation;
	}
	
	/**
	 * The first exception thrown by the operation ends the loop and propagates, so later elements
	 * are skipped.
	 */
	public void execute() throws Exception {
		Iterator<T> it = target.iterator();
		while(it.hasNext()) {
			T item = it.next();
			operation.perform(item);
		}
	}
	
}
