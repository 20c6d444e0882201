/*
 * Event that carries a source and an integer id, delivered to LbpEventListener.statusEvent. The id
 * is stored as given; the constants name the known ids.
 */
package com.jalvelio.agentframework.spcomms;

import java.util.EventObject;

public class LbpEvent extends EventObject {
	public static final int ADD_URL_AVAILABLE = 0;
	public static final int USER_STATUS_CHANGED = 1;
	public static final int CONNECTING_EVENT = 2;
	public static final int CONNECTED_EVENT = 3;
	public static final int WATCHDOG_TIMEOUT = 4;
	public static final int GROUP_CHANGED = 5;

	protected int id;

	public LbpEvent(Object source,int id) {
		super(source);
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
