package com.jalvelio.util.gui.xuml;

/**
 * Source, request text and listener are fixed at construction; only the response can change. The
 * listener may be null.
 */
public class TextRequest {

	/**
	 * The object that originated this request, such as a button.
	 */
	private final Object source;
	
	/**
	 * the request
	 */
	private final String request;
	
	/**
	 * A listener that will be notified of any responses,
	 * and the content of the 'response' variable
	 */
	private final TextResponseListenerI listener;
	
	/**
	 * A content to return to the listener.
	 */
	private String response;

	public TextRequest(Object source, String request, TextResponseListenerI listener) {
		super();
		this.source = source;
		this.request = request;
		this.listener = listener;
	}

	public Object getSource() {
		return this.source;
	}

	public String getRequest() {
		return this.request;
	}

	/**
	 * Does nothing when there is no listener.
	 */
	public void notifyComplete() {
		if (listener != null) {
			listener.responseReceived(this);
		}
	}
	
	/**
	 * With a non-null cause, its message replaces the response. With a null cause, the earlier
	 * response stays but the listener is still told. Without a listener, nothing changes.
	 */
	public void notifyFail(Exception cause) {
		if (listener != null) {
			if (cause != null) {
				setResponse(cause.getMessage());
			}
			listener.requestFailed(this, cause);
		}
	}

	public String getResponse() {
		return this.response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
