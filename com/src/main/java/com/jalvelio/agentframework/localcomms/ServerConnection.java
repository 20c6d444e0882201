/*
 * Listens on a TCP server socket and passes each accepted client socket to a Service. setService
 * must be called before init, which reads the bind host and port from the service, opens the
 * socket and starts a daemon thread running run. close interrupts that thread and closes the
 * socket to end the blocking accept.
 */
package com.jalvelio.agentframework.localcomms;

import com.jalvelio.agentframework.core.Service;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * This class provides a thread to listen for client connections.
 */
public class ServerConnection implements Runnable {
	// INSTANCE MEMBERS
	/** The log4j instance for this class. */
	private static Logger log4j = Logger.getLogger(ServerConnection.class);

	/** The Socket the ServerConnection listens on. */
	private ServerSocket ss;

	/**
	 * Set by close so that run treats the resulting socket exception as a normal shutdown.
	 */
	private boolean closed;

	private Service service;

	private Thread sconThread;

	public void setService(Service service) {
		this.service = service;
	}

	/** Starts the server connection thread. */
	public void init() {
		String bindAddr = service.getBinaryProtocolHost();
		int port = service.getBinaryProtocolPort();
		closed = false;
    	try {
    		log4j.info(String.format("Starting Binary Comms on port %d", port));
    		// A backlog of 2 limits how many pending clients can queue while the loop is busy.
    		ss = new ServerSocket(port, 2, InetAddress.getByName(bindAddr));
    		sconThread = new Thread(this, "ServerConnection");
    		sconThread.setDaemon(true);
    		sconThread.start();
    	} catch (IOException io) {
    		log4j.fatal("Could not bind to socket using address " + bindAddr + " and port " + port, io);
    		// A bind failure ends the whole JVM, not just this listener.
    		System.exit(1);
    	}
	}

	public void close() {
		try {
			sconThread.interrupt();
			ss.close();
			closed = true;
		} catch (IOException io) {
			log4j.warn("Error while shutting down ServerConnection", io);
		}
	}

    public void run() {
        try {
            Socket cs;
            while(!Thread.currentThread().isInterrupted()) {
                // An interrupt alone does not unblock accept; closing the socket in close makes it
                // throw instead.
                cs = ss.accept();
                if(Thread.interrupted()) {
                    throw new InterruptedException("Server connection interrupted.");
                }
                // The next accept waits until newConnection returns, so slow handling delays new
                // clients.
                service.newConnection(cs);
            }
            if(Thread.interrupted()) {
                throw new InterruptedException("Server connection interrupted.");
            }
        } catch (InterruptedIOException ie) {
    		log4j.warn("Interrupted", ie);
        } catch (IOException io) {
            if(!closed)
            	log4j.error("IOException", io);
        } catch (InterruptedException ie) {
	    	log4j.warn("Interrupted", ie);
		} finally { // Close the socket
            // Closes the socket only when close has not already done so.
            if(!closed)
	            try {
	                ss.close();
	            } catch(InterruptedIOException ie) {
		    		log4j.warn("Interrupted", ie);
				} catch(IOException io) {
					log4j.error("IOException", io);
				}
        }
    }
}
