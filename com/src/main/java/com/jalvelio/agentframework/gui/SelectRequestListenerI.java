package com.jalvelio.agentframework.gui;

import com.jalvelio.agentframework.selection.Selectable;

/**
 * Receives selection requests. The recipient answers through notifyComplete() or notifyFail() on
 * the request.
 */
public interface SelectRequestListenerI<T extends Selectable> {
	
	/**
	 * This method is called to notify any listener of a change in selection.
	 * The recipient should register the selection change and notify back (using the <code>notifyComplete()</code> method
	 * in SelectRequest if the change could be applied)
	 */
	public void sendRequest(SelectRequest<T> request);
	
}
