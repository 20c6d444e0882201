/*
 * Runs table-loading work on a background thread for subclasses and keeps retrying it while it
 * fails. A subclass passes a Runnable to startTask. startTask terminates the previous terminator
 * and, if configured to, interrupts the previous thread. It then starts a new thread that reruns
 * the task five seconds after each RuntimeException, until the task returns normally or the thread
 * is interrupted while waiting. With killExistingTask set, a selection change interrupts the
 * running loader thread, and both paths swap the active thread under one static lock.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.selection.SelectionEvent;
import com.jalvelio.agentframework.selection.SelectionListener;
import com.jalvelio.agentframework.selection.SelectionTreeI;

import org.apache.log4j.Logger;

/**
 * The AbstractRpcTableLoader ({@link DataLoader}) is the base for loading table data through the
 * RPC selection tree service in background tasks that get retried on failure.
 *
 * @param <P> The type of the load property/parameter
 * @param <T> The type of the table data items that get loaded
 */
public abstract class AbstractRpcTableLoader<P, T> implements DataLoader<P, T>, SelectionListener {
    /**
     * Static, so one lock is shared by every instance of every subclass while activeTask and
     * activeTerminator are read or replaced.
     */
    private static final Object LOCK                 = new Object();
    private static final long   DEFAULT_RETRY_INTERVAL_MS = 5000; //  5sec
    protected static final int FIRST_CHUNK_SIZE     = 200;        //  200
    protected static final int MIN_CHUNK_SIZE       = 1000;       // 1,000
    protected static final int MAX_CHUNK_SIZE       = 5000;       //  5,000
    protected static final double MIN_CHUNK_FACTOR    = 2.0;

    protected final SelectionTreeI proxy;
    private final String        session;
    private final boolean       killExistingTask;

    private int                 sessionCounter = 0;
    private Thread              activeTask;
    private Terminator          activeTerminator;

    public AbstractRpcTableLoader() throws Exception
    {
        // Fetches the backup tree service from the Manager singleton, and the next constructor
        // opens a fresh session on it.
        this(Manager.getInstance().getCoreFactory().getBackupTreeService());
    }

    public AbstractRpcTableLoader(SelectionTreeI proxy)
    {
        this(proxy, proxy.getNewSession());
    }

    public AbstractRpcTableLoader(SelectionTreeI proxy, String session)
    {
        this(proxy, session, false);
    }

    public AbstractRpcTableLoader(SelectionTreeI proxy, String session, boolean killExistingTask)
    {
        this.proxy      = proxy;
        // A null session falls back to a new one from the service, so the field is set from the
        // service whenever none is given.
        this.session    = (session != null ? session : proxy.getNewSession());
        this.killExistingTask = killExistingTask;
    }

    /**
     * @return Returns a new session-name
     */
    protected String getNewSession()
    {
        // Appends a per-instance counter to the base session: for base "s", successive calls give
        // "s_0", "s_1" and so on.
        return session+'_'+(sessionCounter++);
    }

    // ---------------------------------------------------------------------------------------------
    // Implementation of interface SelectionListener
    // ---------------------------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.jalvelio.agentframework.selection.SelectionListener#selectionChanged(com.jalvelio.agentframework.selection.SelectionEvent)
     */
    @Override
    public void selectionChanged(SelectionEvent event)
    {
        // Without killExistingTask, a selection change leaves the running load alone.
        if (!killExistingTask) return;
        synchronized (LOCK) {
            if (activeTask != null) {
                // If the thread is sleeping between attempts, the interrupt ends its retry loop.
                // While the task itself runs, only the interrupt flag is set. Clearing the
                // reference keeps startTask from interrupting the same thread again.
                activeTask.interrupt();
                activeTask = null;
            }
        }
    }


    // ---------------------------------------------------------------------------------------------
    // implementation to create background tasks
    // ---------------------------------------------------------------------------------------------

    /**
     * @param task
     * @return Returns a task terminator
     */
    protected Terminator startTask(final Runnable task)
    {
        synchronized (LOCK) {
            // The old terminator is terminated even when killExistingTask is false, before the
            // reference to it is replaced.
            if (activeTerminator != null) activeTerminator.terminate();
            if (killExistingTask && activeTask != null) {
                activeTask.interrupt();
            }
            activeTask = new Thread(
                  new Runnable() {
                      @Override
                      public void run()
                      {
                          try {
                              // A normal return ends the thread. Each RuntimeException is logged
                              // and followed by a five-second pause. Errors are not caught and end
                              // the thread.
                              while (true) try {
                                  task.run();
                                  return;
                              } catch (RuntimeException ex) {
                                  Logger.getLogger(AbstractRpcTableLoader.class)
                                        .warn("Table load failed - retry scheduled...");
                                  Thread.sleep(DEFAULT_RETRY_INTERVAL_MS);
                              }
                          } catch (InterruptedException ex) {
                              // Only the sleep throws InterruptedException here. An interrupt that
                              // arrives during a run therefore stops the loop only at the next
                              // sleep, if that run fails.
                              Logger.getLogger(AbstractRpcTableLoader.class)
                                    .error("Retry task thread was interrupted", ex);
                          }
                      }
                  },
                  "AbstractRpcTableLoader"
            );
            activeTask.start();
            // The returned terminator wraps the new thread, and the next startTask call terminates
            // it.
            activeTerminator = new ThreadTerminator(activeTask);
            return activeTerminator;
        }
    }
}
