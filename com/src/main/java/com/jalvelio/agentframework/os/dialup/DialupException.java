/*
 * Dialup failure carrying a numeric code, usually a DialupConnection constant; the no-argument
 * form keeps -1.
 */
package com.jalvelio.agentframework.os.dialup;

public class DialupException extends Exception {

	int errorcode = -1;

	public DialupException() {
	}

	public DialupException(String msg, int error) {
		super(msg);
		this.errorcode = error;
	}

	public int getErrorcode() {
		return errorcode;
	}


}
