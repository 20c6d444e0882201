package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.gui.tasks.TaskFinishedCallBack;

/**
 **
 * An interface used to load paths' child directories apart from the event
 * dispatch thread.
 * <br><br>
 *
 */
public interface DataLoader<S, T> {

    /**
     * Request that the loading of the data commence - the LoadListener is notified when the data is available. 
     * @param parent The parent argument for the data. The formatting or defining the loading of this parent 
     *               resides with the loader interface.
     * @param loadListener A callback with data made available to be used in the GUI when applicable.
     * @param callBack A callback for (potentially) error processing - this will generally be a non-GUI thread.
     * @return A terminator object that will cleanly stop the loading of the data object when required.
     */
    public Terminator startChildrenLoad(S parent, DataLoadListener<S, T> loadListener, TaskFinishedCallBack callBack);
    
    /**
     **
     * Used to terminate the work in progress regardless of whatever it might be. 
     * <br><br>
     *
     */
    interface Terminator {
        
        /**
         * Cleanly terminate the work in progress - typically the loading thread.
         */
        public void terminate();
        
    }
    
    
    /**
     **
     * A simple implementation of a {@link Terminator} that stops a loading
     * thread by interrupting it.
     * <br><br>
     *
     */
    static class ThreadTerminator implements Terminator {

        /**
         * The thread to be manipulated (stopped) when the caller wants to stop the work.
         */
        private final Thread thread;
        
        /**
         * Construct an instance of this class with the single given thread to be stopped.
         * @param thread The thread to be stopped when the terminate method is called. 
         */
        public ThreadTerminator(Thread thread) {
            // A null thread makes terminate a no-op.
            this.thread = thread;
        }
        
        /** 
         * Interrupts the thread unless it has already terminated.
         */
        @SuppressWarnings("fallthrough")
        public void terminate() {
            if (thread == null) { 
                return;
            }
            // Every live state falls through to interrupt. TERMINATED goes straight to break. An
            // interrupt only sets the thread's flag or wakes a blocking call, so the loading code
            // must react to it to stop.
            switch (thread.getState()) {
            case NEW:
            case RUNNABLE:
            case BLOCKED:
            case WAITING:
            case TIMED_WAITING:
                thread.interrupt();
            default:
                break;
        }
            
        }
        
    }
    
    
    
    
}
