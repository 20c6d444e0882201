/*
 * Holds a status message's source, severity and text in final fields; a null type becomes
 * INFORMATION.
 */
package com.jalvelio.util.gui;

public class StatusEvent {

    public final Object source;
    public final Type type;
    public final String text;

	public enum Type {
		DEBUG, INFORMATION, WARNING, ERROR, FATAL
	}

	public StatusEvent(Object source, Type type, String text) {
		this.source = source;
		this.type = (null != type) ? type : Type.INFORMATION;
		this.text = text;
    }
}
