/*
 * Shared base for dialup connections: keeps one listener, replaced by each add and cleared by any
 * remove, which fireEvent notifies, plus the grabbed flag that subclasses set when reusing a
 * connection.
 */
package com.jalvelio.agentframework.os.dialup;

public abstract class AbstractDialupConnection implements DialupConnection {

	protected boolean grabbedConnection = false;
	protected DialupConnectionListener dcl;

	protected void fireEvent(DialupEvent de) {
		if (dcl != null) {
			dcl.dialupStatusChange(de);
		}

	}

	public void addDialupConnectionListener(DialupConnectionListener dcl) {
		this.dcl = dcl;
	}

	public void removeDialupConnectionListener(DialupConnectionListener listener) {
		this.dcl = null;

	}

	@Override
	public boolean isGrabbedConnection() {
		return grabbedConnection;
	}

}
