package com.jalvelio.guiutil.wizard;

/**
 * Be notified when an event occurs in a wizard.
 *
 * @see WizardPanel
 */
public interface WizardListener {
    /**
     * Receive wizard events.
     *
     * @param evt the wizard event that occurred.
     */
    public void wizardEvent(WizardEvent evt);
}
