/*
 * Callback that receives a TextRequest's outcome, on success or on failure.
 */
package com.jalvelio.util.gui.xuml;

public interface TextResponseListenerI {

	void responseReceived(TextRequest response);
	
	void requestFailed(TextRequest response, Exception cause);
}
