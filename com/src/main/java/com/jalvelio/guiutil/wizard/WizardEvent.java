/*
 * Immutable wizard event; its source is the WizardStep that was current when it fired, and its
 * integer id, fixed at construction, tells what happened.
 */
package com.jalvelio.guiutil.wizard;

import java.util.EventObject;

/**
 * What happened in a wizard, fired by the WizardPanel with the step shown at that moment as
 * source. The id tells what happened: 0 finish, 1 cancel, 2 next, 3 previous, 4 help.
 */
public class WizardEvent extends EventObject {

    private final int id;

    public WizardEvent(WizardStep source, int id) {
        super(source);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
