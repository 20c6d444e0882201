package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.selection.Selectable;

/**
 * Callback held by a SelectRequest. It is reached only through notifyComplete() or notifyFail(),
 * and only when the request holds a non-null listener.
 */
public interface SelectResponseListenerI<T extends Selectable>
{
	/**
	 * This method will be called if the change was successfully applied.
	 * @param request The SelectRequest containing all the details of the operation requested
	 */
	public void responseReceived(SelectRequest<T> request);
	
	/**
	 * This method will be called if the change could not be applied.
	 * @param request The SelectRequest containing all the details of the operation requested
	 * @param ex An exception indicating why the change could not be made
	 */
	public void requestFailed(SelectRequest<T> request, Exception ex);
}
