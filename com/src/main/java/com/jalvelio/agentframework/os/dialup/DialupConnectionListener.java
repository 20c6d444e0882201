/*
 * Callback that receives each status message a connection fires while dialing.
 */
package com.jalvelio.agentframework.os.dialup;

public interface DialupConnectionListener {
	public void dialupStatusChange(DialupEvent  de);
	
}
