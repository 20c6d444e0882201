/*
 * Dials a Windows RAS entry through DialupJNI using the user, pass and Dialup properties, all of
 * which are required at construction along with RAS availability. Dial first adopts an already
 * active connection and marks it grabbed; otherwise it dials and polls the native status every 200
 * ms, firing localized events on each state change. isConnected and Hangup query the handle that
 * Dial stores, and both return early until Dial has opened a connection.
 */
package com.jalvelio.agentframework.os.dialup;

import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.util.os.JRas;
import com.jalvelio.util.os.windows.dialup.RasConnectionInfo;
import com.jalvelio.util.os.windows.dialup.WindowsRemoteAccessService;

import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

class Win32DialupConnection extends AbstractDialupConnection {
	
    private static final Logger log = Logger.getLogger(Win32DialupConnection.class);
    private boolean openConnection;
	private boolean interrupted;
	private String user;
	private String pass;
	private String dialup;
	private long handle;
	/**
	 * Poll limit counted in iterations; with the 200 ms sleep, 800 polls wait about 160 seconds
	 * before failing with NO_ANSWER.
	 */
	private static int TIME_OUT = 800;
	private static boolean DEBUG = false;
	private final MessageBundle  messages;
	
	public Win32DialupConnection(MessageBundle messages,  final Properties con) throws DialupException {
		if (!JRas.isAvailable()) {
			throw new DialupException("automatic dialup not available for this computer",DialupConnection.RAS_NOT_AVAILABLE);
		}
		this.messages = messages;
		user = con.getProperty("user");
		pass = con.getProperty("pass");
		dialup = con.getProperty("Dialup");
		if ((user == null) || (pass == null) || (dialup == null))
			throw new DialupException("Invalid connection settings",INVALID_DIALUP_SETTINGS);
		openConnection = false;
	}
	
	

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.os.dialup.DialupConnection#Dial()
	 */
	public void Dial() throws DialupException, InterruptedException {
		
		WindowsRemoteAccessService  ras = new WindowsRemoteAccessService();
		List<RasConnectionInfo>  cons = ras.getActiveConnections(); 
		if (!cons.isEmpty()) {
			openConnection = true; 
			grabbedConnection = true;
			// Only the first active connection is used, even when several are open.
			RasConnectionInfo connectionInfo = cons.get(0);
			handle = connectionInfo.getNativeHandle();
			fireEvent(new DialupEvent(messages.getString("W_D_C_Using_Open_Connection") + " " + connectionInfo.getName())); 
			return;
		}
		
		
		
		handle = DialupJNI.dial(dialup, user, pass);
		openConnection = true;
		
		if (handle < 0) {
			// A port already in use is reported only as an event, and Dial returns without an
			// exception and without waiting for any connection state.
			if (handle == DialupJNI.PORT_ALREADY_OPEN) {
				fireEvent(new DialupEvent(messages.getString("W_D_C_Port_In_Use")));
				return;
			}
			String msg = "dialup not available (" + handle + ")";
			if (handle == DialupJNI.ENTRY_NOT_FOUND) {
				 msg = " please make sure the service is running as the user that has access to the VPN or dial-up connection ("+handle+")";
			}
			throw new DialupException(msg, DialupConnection.RAS_NOT_AVAILABLE);
		}
		fireEvent(new DialupEvent(messages.getString("W_D_C_Dialing")));
		int rstatus = DialupJNI.RasGetConnectStatus(handle);
		int newstate = 0;
		int timecnt = 0;
		interrupted = false;
		boolean port_opened = false;
		
		// Ends on CONNECTED, on DISCONNECTED, at the poll limit, on an interrupt, or on status 601
		// once AUTHENTICATE or AUTH_STARTED has been seen.
		while (rstatus != DialupJNI.CONNECTED && rstatus != DialupJNI.DISCONNECTED && timecnt < TIME_OUT) {
			timecnt++;
			// newstate holds the last status handled, so events fire once per change rather than
			// once per poll.
			if (newstate != rstatus) {
				if (DEBUG) {
					log.debug("rstatus:"+rstatus);
				}
				
				if ( (rstatus == 601) && (port_opened)) {
					break;
				}
				switch (rstatus) {
				case DialupJNI.AUTHENTICATE: {
					port_opened = true;
					fireEvent(new DialupEvent(messages.getString("W_D_C_Authenticating_Dialup_User")));
				}
				break;
				case DialupJNI.AUTHENTICATED: {
					fireEvent(new DialupEvent(messages.getString("W_D_C_Dialup_User_Authenticated")));
				}
				break;
				case DialupJNI.AUTH_STARTED:
					port_opened = true;
				}
				newstate = rstatus;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				interrupted = true;
	    		Logger.getLogger(Win32DialupConnection.class).warn( "Exception", e);
				break;
			}
			rstatus = DialupJNI.RasGetConnectStatus(handle);
		}
		// Hangup runs before the rethrow, so an interrupted dial is hung up rather than left
		// dialing.
		if (interrupted) {
			Hangup();//do hangup
			throw new InterruptedException("dialup interrupted by user");
		}
		if (rstatus == DialupJNI.CONNECTED) {
			fireEvent(new DialupEvent(messages.getString("W_D_C_Connected_To_Isp")));
			return;
		} 
		// Checked after CONNECTED, so a link that connects on the last poll still succeeds; a 601
		// break or a DISCONNECTED status falls through to the disconnect error below.
		if (timecnt == TIME_OUT) {
			DialupJNI.RasHangUp(handle);
			throw new DialupException("no answer", NO_ANSWER);
		}
		fireEvent(new DialupEvent(messages.getString("W_D_C_Disconnected_From_ISP")));
		DialupJNI.RasHangUp(handle);
		throw new DialupException("check phone line and dialup settings", DISCONNECTED);
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.os.dialup.DialupConnection#Hangup()
	 */
	public void Hangup() {
		if (!openConnection)
			return;
		int rstatus = DialupJNI.RasGetConnectStatus(handle);
		if (DEBUG)
		{
			log.debug("Hangup: handle " + handle);
		}
		DialupJNI.RasHangUp(handle);
		rstatus = DialupJNI.RasGetConnectStatus(handle);
		// Polls every 100 ms until the status reads 601 or the thread's interrupt flag is set; an
		// interrupt caught during the sleep clears that flag, so it does not end the loop.
		while ((rstatus != 601) && (!Thread.currentThread().isInterrupted())) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			rstatus = DialupJNI.RasGetConnectStatus(handle);
			if (DEBUG) {
				log.debug("Hangup: handle " + handle);
			}
		}
		try {
			if (Thread.currentThread().isInterrupted()) {
				log.debug("HangUp was interrupted");			
				Thread.sleep(3000);
			}
		}
		catch (InterruptedException e) {
    		Logger.getLogger(Win32DialupConnection.class).warn("Exception", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.os.dialup.DialupConnection#isConnected()
	 */
	public boolean isConnected() {
		if (!openConnection)
			return false;
		int rstatus = DialupJNI.RasGetConnectStatus(handle);
		// Any status other than CONNECTED, including the intermediate states seen while dialing,
		// reports false.
		if (rstatus == DialupJNI.CONNECTED) {
			return true;
		}
		else
			return false;
	}
	

	
}
