/*
 * Listener registry for backup events, with front insertion through addFirst and a call that fires
 * an event.
 */
package com.jalvelio.agentframework.backup;

public interface BackupEventDispatcher {

    void addFirst(BackupEventListener beListener);

    void add(BackupEventListener l);

    void remove(BackupEventListener l);

    void fireProgressEvent(BackupEvent e);
}
