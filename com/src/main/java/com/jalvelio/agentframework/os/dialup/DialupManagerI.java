/*
 * Contract for the dialup manager: connect and test the link, hang up after a delay or at once,
 * and tell whether the link was reused.
 */
package com.jalvelio.agentframework.os.dialup;

import java.util.Properties;

public interface DialupManagerI {

	void setDialupProperties(Properties prop);

	/**
	 * Not threadsafe Canceling Timer
	 */
	void disableTimeout();

	boolean isConnected();

	boolean connect(DialupConnectionListener dcl)
			throws DialupException, InterruptedException;

	void disconnect();

	/**
	 * Not threadsafe Cancels Timer
	 */
	void disconnectNow();

	boolean isConnectedAndNotGrabbed();

}
