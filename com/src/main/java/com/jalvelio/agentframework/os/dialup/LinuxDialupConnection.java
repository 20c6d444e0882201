/*
 * Dials by running the command from the startscript property and watching the process. Dial waits
 * two seconds, then either judges a finished script by its exit code or, while the script keeps
 * running, forwards each error-stream line as an event until one contains CONNECT. The running
 * process is the connection, and Hangup destroys it.
 */
package com.jalvelio.agentframework.os.dialup;

import com.jalvelio.agentframework.locale.MessageBundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

class LinuxDialupConnection extends AbstractDialupConnection {
	
	Process conproc;
	BufferedReader sin;
	BufferedReader ein;
	InputStream inp;
	String startscr;
	boolean connected;
	boolean openConnection;
	
	private final MessageBundle  messages;
	
	public LinuxDialupConnection(MessageBundle  messages,  final Properties con) {
		this.messages = messages;
		this.startscr = (String)con.get("startscript");
		connected = false;
	}
	
	
	@Override
	public void Dial() throws DialupException, InterruptedException {
		try {
			conproc = Runtime.getRuntime().exec(startscr);
		} catch (IOException io) {
			throw new DialupException("Invalid dialup settings:" + io.getMessage(), -2);
		}

		sin = new BufferedReader(new InputStreamReader(conproc.getInputStream()));			
		ein = new BufferedReader(new InputStreamReader(conproc.getErrorStream()));
		try {
			// Gives the script time to fail fast; if it has exited by then, exitValue succeeds and
			// the exit code decides the result.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			
			InterruptedException exception = new InterruptedException("interrupted by user");
    		exception.initCause(e);
			throw exception;
		}
		int eval = 0;
		
		try {
			eval = conproc.exitValue();
		} catch (IllegalThreadStateException io) {
			openConnection = true;
			inp = conproc.getErrorStream();
			try {
				while ( processBusy() ) {
					
    				// Lines are read only when ready, so the loop keeps polling until the script
    				// writes a line or exits.
    				if (ein.ready()) {
						String st = ein.readLine();
						this.fireEvent(new DialupEvent(st));
						if (st.indexOf("CONNECT") > -1) {
							this.fireEvent(new DialupEvent(messages.getString("L_D_C_Authenticating")));
							// sleep for 10 sec while connection authenticates
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
							}
							connected = true;
							return;
						}
					}
				}
				// Script ended without printing CONNECT; its exit code is checked below.
				eval = conproc.exitValue();
			} 
			catch ( IOException iox) {
				throw new DialupException("Error opening connection",DISCONNECTED);
			}
		}
		// if we reach here, process has finished.
		if (eval == 0) {
			connected = true;
			return;
		} else {
			try {
				// Only the first pending error line is reported; if none is ready, the generic
				// exit-code message below is thrown instead.
				if (ein.ready()) {
					String strerr = "Script error: " + ein.readLine() + " exitcode: " + eval;
					throw new DialupException(strerr, DialupConnection.INVALID_DIALUP_SETTINGS);
				}
			} catch (IOException io) {
				throw new DialupException(io.getMessage(),DialupConnection.INVALID_DIALUP_SETTINGS);
			}
            throw new DialupException("Dialup fail, exit code: "+eval, DialupConnection.INVALID_DIALUP_SETTINGS);
		}
	}
    
    
    
	
	private  boolean processBusy() { 
        try { 
            conproc.exitValue(); 
            return false; 
        } 
        catch (IllegalThreadStateException itse) { 
            return true; 
        } 
    }
	
	
	
	@Override
	public void Hangup() {
		// Only a dial that reached the connected state destroys the process.
		if (connected) {
			conproc.destroy();
			connected = false;
		}
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

}
