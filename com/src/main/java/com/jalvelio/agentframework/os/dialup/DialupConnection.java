package com.jalvelio.agentframework.os.dialup;

/** The implementor of this class are used for dialing up on a users line*/
public interface DialupConnection {

	/**
	 * Error codes carried by DialupException; all are negative.
	 */
	final static int RAS_NOT_AVAILABLE = -1;
	final static int INVALID_DIALUP_SETTINGS = -2;
	final static int DISCONNECTED = -3;
	final static int NO_ANSWER = -4;	

	/**
	 * Reports progress to the listener while it runs; failures come as DialupException with one of
	 * the codes above.
	 */
	public abstract void Dial() throws DialupException, InterruptedException;

	public abstract void Hangup();

	public abstract boolean isConnected();
	
	public boolean isGrabbedConnection();
	
	public void addDialupConnectionListener(DialupConnectionListener listener);
	public void removeDialupConnectionListener(DialupConnectionListener listener);
	
	
}
