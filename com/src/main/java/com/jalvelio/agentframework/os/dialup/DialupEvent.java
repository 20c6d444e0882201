/*
 * Carries one status message, either a raw script output line or localized text.
 */
package com.jalvelio.agentframework.os.dialup;

public class DialupEvent {
	
	protected String eventMessage;
	
	public DialupEvent(String eventmessage) {
		this.eventMessage = eventmessage;
	}
	
	public String getEventMessage() {
		return eventMessage;
	}
	
	
}
