/*
 * Pairs each service transition with the status seen while it is under way and the status that
 * marks it finished. WindowsService polls against this pair to decide whether to keep waiting,
 * succeed or fail.
 */
package com.jalvelio.backup5.updater.win;

enum WindowsServiceStateTransition {
    START(WindowsServiceStatus.START_PENDING, WindowsServiceStatus.RUNNING),
    STOP(WindowsServiceStatus.STOP_PENDING, WindowsServiceStatus.STOPPED);

    private final WindowsServiceStatus pending;
    private final WindowsServiceStatus done;

    WindowsServiceStateTransition(WindowsServiceStatus pending, WindowsServiceStatus done) {
        this.pending = pending;
        this.done = done;
    }

    public boolean isPending(WindowsServiceStatus status) {
        return pending.equals(status);
    }

    public boolean isDone(WindowsServiceStatus status) {
        return done.equals(status);
    }
}
