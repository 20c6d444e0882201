/*
 * Bridge to the native Windows remote access calls. Loading the class calls JRas.isAvailable and
 * then the native init, so the first use of any member runs both. The positive constants are
 * status values returned by RasGetConnectStatus, and the negative ones are error codes returned by
 * dial.
 */
package com.jalvelio.agentframework.os.dialup;

import com.jalvelio.util.os.JRas;
import com.jalvelio.util.os.windows.dialup.WindowsRemoteAccessService;

public class DialupJNI {

	public final static int AUTHENTICATE = 5;
	public final static int AUTHENTICATED = 14;
	public final static int AUTH_STARTED = 19;
	public final static int CONNECTED = 8192;
	public final static int DISCONNECTED = 8193;
	public static final int PORT_ALREADY_OPEN = -2;
	public static final int ENTRY_NOT_FOUND = -23;
	
	private native static void init();
	static {
		JRas.isAvailable();
		init();
	}

	/**
	 * Last handle returned by RasDial, shared by every caller; when JRas is unavailable, dial
	 * returns this stored value unchanged, initially 0.
	 */
	private static long RasHandle;

	/**
	 * call jni wrapper for win api - RasDial
	 */
	static long dial(String entry, String uname, String pword) {
		if (JRas.isAvailable()) {
			RasHandle = RasDial(entry, uname, pword);
		}
		return RasHandle;
	}
	
	public static Iterable<String> EnumEntries() {
		WindowsRemoteAccessService ras = new WindowsRemoteAccessService();
		return ras.getConnections();
	}
	


	static native int RasGetConnectStatus(long handle);
	static native int RasHangUp(long handle);

	
	private static native long RasDial(String entry, String uname, String pword);
	
}
