/*
 * Callback with a single method that receives a progress message string.
 */
package com.jalvelio.agentframework.spcomms;

public interface SpTransferListener {
	void transferProgress(String msg);
}
