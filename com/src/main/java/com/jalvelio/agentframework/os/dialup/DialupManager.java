/*
 * Keeps one process-wide manager that owns the current connection and a delayed-disconnect timer.
 * connect cancels any pending timer and dials through DialupFactory only when there is no live
 * connection; disconnect schedules the caller's task after delaytime milliseconds; disconnectNow
 * cancels the timer and hangs up at once. The first setupDefaultInstance call fixes the
 * properties, task and delay.
 */
package com.jalvelio.agentframework.os.dialup;

import com.jalvelio.agentframework.locale.MessageBundle;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class DialupManager implements DialupManagerI {

	private final MessageBundle messages;
	private DialupConnection dcon;
	private Timer dtimer;
	private TimerTask task;
	private Properties con;
	private int delaytime;
	private static DialupManagerI  defaultInstance;
	
	
	private DialupManager(MessageBundle  messages, final Properties con, final TimerTask task, final int delaytime) {
		this.messages = messages;
		this.con = con;
		this.task = task;
		this.delaytime = delaytime;
		defaultInstance = this;
	}
	
	public static DialupManagerI getInstance() {
		return defaultInstance;
	}
	
	
	public static DialupManagerI setupDefaultInstance(MessageBundle messages,final Properties con, final TimerTask task, final int delaytime) {
		// Later calls ignore their arguments and return the first instance; getInstance returns
		// null until this has run.
		if (defaultInstance != null) 
			return defaultInstance;
		
		defaultInstance = new DialupManager(messages,con,task,delaytime);
		
		return defaultInstance;
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.os.dialup.DialupManagerI#setDialupProperties(java.util.Properties)
	 */
	@Override
	public void setDialupProperties(Properties prop) {
		this.con = prop;
	}
	
	/**
	 * Not threadsafe Canceling Timer
	 */
	public void disableTimeout() {
		if (dtimer != null)
			dtimer.cancel();
	}

	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.os.dialup.DialupManagerI#isConnected()
	 */
	@Override
	public boolean isConnected() {
		if (dcon == null || !dcon.isConnected())
			return false;
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.jalvelio.agentframework.os.dialup.DialupManagerI#connect(com.jalvelio.agentframework.os.dialup.DialupConnectionListener)
	 */
	@Override
	public boolean connect(DialupConnectionListener dcl) throws DialupException, InterruptedException {
		if (dtimer != null)
			dtimer.cancel();
		if ((dcon == null) || (!dcon.isConnected())) {
			dcon = DialupFactory.getDialupConnection(messages,con);
			// The listener is attached only while Dial runs, so status events fired afterwards do
			// not reach it.
			dcon.addDialupConnectionListener(dcl);
			dcon.Dial();
			dcon.removeDialupConnectionListener(dcl);
		}
		// Returns true whenever nothing is thrown, including when a live connection is simply
		// reused.
		return true;
	}
	
	/**
	 * Cancels any pending timer and schedules the delayed disconnect task
	 */
	@Override
	public void disconnect() {
		if (dtimer != null)
			dtimer.cancel();
		// A cancelled Timer cannot schedule again, so each call creates a fresh daemon timer,
		// which does not keep the JVM alive.
		dtimer = new Timer(true);
		dtimer.schedule(new ReusableTaskDelegate(task), delaytime);
		
	}
	
	/**
	 * Not threadsafe Cancels Timer
	 */
	@Override
	public void disconnectNow() {
		if (dtimer != null) {
			dtimer.cancel();
		}
		if (dcon != null) {
			dcon.Hangup();
		}
	}
	
	@Override
	public boolean isConnectedAndNotGrabbed() {
		if (isConnected() && !dcon.isGrabbedConnection()) {
			return true;
		}
		return false;
	}
	

	/**
	 * A TimerTask instance can be scheduled only once, so wrapping the shared task in a new
	 * delegate per disconnect lets the same task run again.
	 */
	static class ReusableTaskDelegate extends TimerTask {

		private TimerTask  task;

		ReusableTaskDelegate(TimerTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			task.run();
		}


	}

	
}
