/*
 * Chooses the implementation from the os.name system property: names starting with "Win" get the
 * RAS-based connection, whose constructor may throw, and every other system gets the script-based
 * one.
 */
package com.jalvelio.agentframework.os.dialup;

import com.jalvelio.agentframework.locale.MessageBundle;

import java.util.Properties;

public class DialupFactory {
	
	public static DialupConnection getDialupConnection(MessageBundle  messages,Properties con) throws DialupException {
		
		String osstr = System.getProperty("os.name");
		if (osstr.startsWith("Win")) {
			return new Win32DialupConnection(messages,con);
		} else {
			return new LinuxDialupConnection(messages,con);
		}
		
	}
	
}
