package com.jalvelio.util.gui.xuml;

/**
 * Receives the requests that a TextComponentI fires.
 */
public interface TextRequestListenerI {

	/**
	 * Handles a request
	 * @param request the request to send
	 */
	void sendRequest(TextRequest request);
}
