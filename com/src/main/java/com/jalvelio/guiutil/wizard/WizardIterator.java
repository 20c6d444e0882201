package com.jalvelio.guiutil.wizard;

/**
 * Cursor-like construct which iterates over a set of wizard steps.
 * Use this interface to create your own set of steps without having
 * to do all of the grunt work necessary to get the wizard logic to
 * work. If you implement this interface correctly your wizard should
 * behave in a predictable way.
 * <p>
 * The {@link DefaultWizardIterator} does this simple iterator management for
 * you so that you may concentrate on the other two objects with which you normally
 * work when implementing a wizard: {@link WizardStep} and {@link WizardDialog}.
 * If you are wanting a relatively simple wizard this should be the only class
 * that you need to derive from, in addition to deriving a set of classes from
 * {@link WizardStep}.
 * </p>
 */
public interface WizardIterator {
    /**
     * Check if the wizard has steps remaining (in addition to current).
     *
     * @return <code>true</code> if there is a step after the current one.
     */
    public boolean hasNext();

    /**
     * Check if the wizard has steps preceeding the current step
     *
     * @return <code>true</code> if there is a step before the current one.
     */
    public boolean hasPrevious();

    /**
     * Get the wizard step that we're currently on.
     *
     * @return current step.
     */
    public WizardStep getCurrentStep();

    /**
     * Advance to the next step of the wizard
     */
    public void nextStep();
    
    /**
     * Reverse to the previous step of the wizard
     */
    public void prevStep();
    
    /**
     * Associate a wizard panel with this wizard iterator.
     * The purpose of this is to enable you to attach listeners to
     * the wizard panel without having to have a reference to the
     * wizard panel (WizardDialog has the real reference to it).
     * Attaching listeners to the wizard panel allows you to be notified
     * of events that occur within the wizard. For example, you can be
     * notified when the user presses the next or previous buttons and
     * you can invetigate the user's current data.
     *
     * @param wPanel the wizard panel to associate with this wizard
     *               iterator. Only one wizard panel may be associated
     *               with the iterator.
     *               The wizard panel may also be <code>null</code>
     *               to clear any reference that was set.
     */
    public void setWizardPanel(WizardPanel wPanel);
    
    /**
     * Get global data from the wizard by field key.
     * This is any data associated via {@link #setWizardData(String,Object)}
     * for as long as the wizard is running.
     *
     * @param key the key locating the data to fetch.
     *
     * @return the globally stored data, <code>null</code>
     *         if the requested data does not exist.
     */
    public Object getWizardData(String key);

    /**
     * Set global wizard data which may be used by any step of the wizard.
     * Use this as a communication bus between the various steps.
     *
     * @param key The field key that locates this piece of data.
     * @param val The value associated with the key.
     */
    public void setWizardData(String key, Object val);

    /**
     * Get the number of steps in the wizard.
     *
     * @return number of steps available
     */
    public int getStepCount();
}
