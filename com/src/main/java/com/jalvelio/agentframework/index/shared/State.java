package com.jalvelio.agentframework.index.shared;

/**
 * Defines the state of a cache index database.
 */
public enum State {
    /** Initial state used when some values are not yet known for the current index database model */
    UNKNOWN,

    /**
     * These values reach listeners through StateChangeListener.onStateChange.
     */
    OPEN,

    STATE0, 

    STATE1,

    STATE2,

    STATE3,

    STATE4,

    CLOSED;
}
