package com.jalvelio.util.gui.xuml;

import javax.swing.JComponent;

/**
 * A refreshable text display that also relays refresh notifications and requests to its registered
 * listeners.
 */
public interface TextComponentI extends Refreshable {

	/**
	 * Retrieves the UI component that displays the text
	 * @return the text display component
	 */
	JComponent getComponent();

	/**
	 * Identifies the content type of this component
	 */
	String getContentType();

	/**
	 * Empties the current text buffer.
	 */
	void clear();

	/**
	 * Appends some textual content to the current text buffer
	 * @param more the additional text
	 * @throws Exception in case of technical errors
	 */
	void addText(String more) throws Exception;

	/**
	 * Replaces the whole buffer, unlike addText, which appends.
	 */
	void setText(String value) throws Exception;

	/**
	 * This method is called after all contents were generated
	 */
    void complete();
	
	/**
	 * <b>Notification of all clients</b> that some new contents were just added
	 */
	void fireRefresh();

	/**
	 * Listeners are notified through fireRefresh().
	 */
	void addRefreshListener(Refreshable listener);

	void removeRefreshListener(Refreshable listener);
	
	/**
	 * Adds a listener that will be notified of requests
	 * @param listener the request listener
	 */
	void addRequestListener(TextRequestListenerI listener);
	
	/**
	 * <b>Notification of all listeners</b> that a request is ready for processing
	 * @param request the request
	 */
	void fireRequest(TextRequest request);
}
