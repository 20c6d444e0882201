/*
 * Runs RPC client commands so that connection failures do not lose them: execute() runs a command
 * on the caller's thread and, when the failure counts as an RPC fault, parks it in a bounded
 * queue. A worker thread started by the constructor retries queued commands in order. It removes
 * each one after it succeeds or fails for a non-RPC reason, and leaves it at the head when it
 * fails with an RPC fault. The shared state field sets the retry pace; the worker and the
 * RpcListener callbacks both write it, and the callbacks also notify status listeners once per
 * change between ACTIVE and ERROR.
 */
package com.jalvelio.agentframework.rpc;

import com.jalvelio.util.gui.StatusEvent;
import com.jalvelio.util.gui.StatusListenerI;
import com.jalvelio.util.invoke.constructs.Command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

/**
 * A special RPC Queue that allows to execute RPC client commands in a special "secure" manner, detecting rpc errors and
 * queueing commands 
 *
 */
public class RpcQueue implements RpcListener {
	
	/**
	 * Field initializers run before this body, so worker is already assigned when the thread
	 * starts; the thread runs until terminate() is called or it is interrupted.
	 */
	public RpcQueue() {
		Thread t = new Thread(worker, "RpcQueueWorker");
		t.start();
	}
	
	private static Logger log4j = Logger.getLogger(RpcQueue.class);
	
	/**
	 * Minimum wait after the last attempt before the worker retries while in ERROR; with its
	 * 2-second naps, a retry comes 15 to about 17 seconds after a fault.
	 */
	private static final long FORCE_RPC_TRY_INTERVAL_MS = 15 * 1000;
	
	private static final byte IDLE = 0, ACTIVE = 1, ERROR = 2;
	
	private final Set<StatusListenerI> statusListeners = new LinkedHashSet<StatusListenerI>(5);
	
	/**
	 * Holds at most 20 commands; execute() throws IllegalStateException when offer fails on a full
	 * queue.
	 */
	private final Queue<Command> commandQueue = new ArrayBlockingQueue<Command>(20);
	
	private boolean terminated = false;
	
	private byte state = IDLE;
	
	private Runnable worker = new Runnable() {
  
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			long nextForcedTry = 
				System.currentTimeMillis() + FORCE_RPC_TRY_INTERVAL_MS; 		
			
			try {
				while(!terminated) {
					// In ERROR, no work is done until nextForcedTry; a success reported through
					// onSuccessInvoke switches state to ACTIVE and ends this wait early.
					if(state == ERROR && nextForcedTry > System.currentTimeMillis()) {
						Thread.sleep(2000);
						continue;
					}
					
					Command cmd;
					
					// peek leaves the command at the head until its outcome is known, so a command
					// hit by an RPC fault stays first and is retried in the same order.
					while((cmd = commandQueue.peek()) != null) {
						
						try {
							cmd.execute();
							nextForcedTry = 
								System.currentTimeMillis() + FORCE_RPC_TRY_INTERVAL_MS; 
							commandQueue.poll();
							// State set here is not passed to status listeners; only onErrorInvoke
							// and onSuccessInvoke notify them.
							setState(ACTIVE);
						} catch(Throwable e) {
							nextForcedTry = 
								System.currentTimeMillis() + FORCE_RPC_TRY_INTERVAL_MS; 
							// An RPC fault keeps the command queued and ends the pass; any other
							// failure drops the command so that one failing command cannot hold up
							// the rest.
							if(isRpcFault(e)) {
								setState(ERROR);
								break;
							}
							commandQueue.poll();
							setState(ACTIVE);
						}
						Thread.sleep(20);						
					}
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {
				terminated = true;
				Logger.getLogger(RpcQueue.class).error("RpcQueue interrupted.", e);
			}
		}
 		
	};
	
	/**
	 * Determines if given exception could be a socket / RMI disconnect exception
	 * @param error The error to examine
	 * @return true - if this could be a RPC fault; false otherwise
	 */
	private static boolean isRpcFault(Throwable error) {
		if(error instanceof RpcException) {
			return true;
		}
		
		// Unwraps up to five nested UndeclaredThrowableException levels, also looking one step
		// inside an InvocationTargetException, which is the nesting a dynamic proxy produces
		// around a failed reflective call. Example: UndeclaredThrowableException, then
		// InvocationTargetException, then java.net.ConnectException yields true; deeper nesting
		// ends the loop and falls through to false.
		if(error instanceof UndeclaredThrowableException) {
			UndeclaredThrowableException e = (UndeclaredThrowableException)error;
			for(int n = 0; n++ < 5 && e != null;) {
				Throwable cause = e.getUndeclaredThrowable();
				if(cause instanceof RpcException || cause instanceof ConnectException || 
						cause instanceof java.rmi.ConnectException) {
					return true;
				}
				if(cause instanceof UndeclaredThrowableException) {
					e = (UndeclaredThrowableException) cause;
					continue;
				}
				if(cause instanceof InvocationTargetException) {
					InvocationTargetException ite = (InvocationTargetException)cause;
					cause = ite.getTargetException();
					if(cause instanceof RpcException || cause instanceof ConnectException || 
							cause instanceof java.rmi.ConnectException) {
						return true;
					}
					if(cause instanceof UndeclaredThrowableException) {
						e = (UndeclaredThrowableException) cause;
						continue;
					}
					log4j.debug(cause.getClass().getName());
				}
				// Any other cause ends the search as not an RPC fault; runtime causes are logged
				// with their wrapper so they are not lost silently.
				if(cause instanceof RuntimeException) {
					log4j.warn("Exception",  e);
				}
				return false;				
			}
		}
		
		if(error instanceof RuntimeException) {
			log4j.warn("Exception",  error);
		}
		
		return false;
	}
	
	/**
	 * Adds RPC Status listener 
	 */
	public void addStatusListener(StatusListenerI listener) {
		if(terminated) {
			throw new IllegalStateException("RPC Queue is terminated");
		}
		statusListeners.add(listener);
	}
	
	/**
	 * Removes RPC status listener
	 * @param listener  - The listener to be removed
	 */
	public void removeStatusListener(StatusListenerI listener) {
		statusListeners.remove(listener);
	}
	
	/**
	 * Just an extra encapsulation layer for this.state assignment.
	 * @return true if the state has changed
	 */
	private boolean setState(byte newState) {
		// Compare and assign under one lock so that only one of two racing callers sees true and
		// notifies. Example: two failures in a row notify ERROR once.
		synchronized(statusListeners){
			if(state == newState) {
				return false;
			}
			state = newState;
			return true;
		}
	}
	
	@Override
	public void onErrorInvoke(Class<?> rpcInterface, Method method,
			Object[] args, Throwable e) {
		if(setState(ERROR)) {
			StatusEvent event = new StatusEvent(this, StatusEvent.Type.ERROR, "RPC call failed");
			for(StatusListenerI l : statusListeners) {
				l.statusChanged(event);
			}
		}
	}
	@Override
	public void onSuccessInvoke(Class<?> rpcInterface, Method method,
			Object[] args) {
		if(setState(ACTIVE)) {
			StatusEvent event = new StatusEvent(this, StatusEvent.Type.INFORMATION, "RPC call succeeded");
			for(StatusListenerI l : statusListeners) {
				l.statusChanged(event);
			}
		}
		
	}
	@Override
	public void onBeforeInvoke(Class<?> rpcInterface, Method method,
			Object[] args) { //Empty method; no actions required;		
	}
	
	/**
	 * RPC command execution entry point. If RPC command execution fails due RPC error, command will be queued, otherwise 
	 * all non RPC runtime exceptions will be rethrown to executing thread. NullPointerException is special.
	 * It is logged and rethrown immediately, so it is easier to spot.
	 * @param command The command to be executed
	 * @throws IllegalStateException If RPC Queue has been terminated previously or queue is full
	 * @throws NullPointerException On debug purposes only
	 */
	public void execute(Command command) {
		if(terminated) {
			throw new IllegalStateException("RPC Queue is terminated");
		}
		try {
			command.execute();
		} catch (NullPointerException e) {
			log4j.warn("Exception",  e);
			throw e;
		} catch(RuntimeException e) {
			if(!isRpcFault(e)) {
				throw e;
			}
			
			// A command already waiting (by equals) is not queued a second time.
			if(commandQueue.contains(command)) {
				return;
			}
			
			if(!commandQueue.offer(command)) {
				throw new IllegalStateException("RPC Queue is full", e);
			}
		}
	}
	
	/**
	 * Terminates queue worker thread
	 */
	public void terminate() {
		// The worker sees the flag only at its next outer loop check, after it finishes the
		// current pass and sleep; queued commands are left in place.
		terminated = true;
	}
	
	/**
	 * @return Counts how many commands are waiting in the queue
	 */
	public int waitingCount() {
		return commandQueue.size();
	}
	

}
