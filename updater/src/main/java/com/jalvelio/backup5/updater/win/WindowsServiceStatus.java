/*
 * Service states recognised as substrings of sc query output. Declaration order matters, because
 * WindowsService takes the first key it finds, with UNKNOWN as the default when none match.
 */
package com.jalvelio.backup5.updater.win;

enum WindowsServiceStatus {
    CONTINUE_PENDING("CONTINUE_PENDING"),
    PAUSE_PENDING("PAUSE_PENDING"),
    PAUSED("PAUSED"),
    RUNNING("RUNNING"),
    START_PENDING("START_PENDING"),
    STOP_PENDING("STOP_PENDING"),
    STOPPED("STOPPED"),
    UNKNOWN("UNKNOWN");

    private final String key;

    WindowsServiceStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
