package com.jalvelio.util.stream;

/**
 * A progress made of a sequence of parts, each tracked as the current progress.
 */
public interface SplitProgress extends Progress {

    /**
     * Marks a total as unknown; KeepAliveOutputStream sends this value as -1 in progress blocks.
     */
    long UNKNOWN_TOTAL_VALUE = Long.MAX_VALUE;

    /**
     * Marks the current progress object as done and advances the current number of jobs and total
     * size.
     */
    void commitCurrent();

    /**
     * Cancels the current progress object and advances the current number of jobs, leaving the
     * total size alone.
     */
    void skipCurrent();

    /**
     * Restarts the current progress object.
     *
     * @see #restart()
     */
    void restartCurrent();

    /**
     * Resets the current progress object.
     *
     * @see #reset(long)
     */
    void resetCurrent(long total);
}
