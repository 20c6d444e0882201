package com.jalvelio.guiutil.wizard;

import com.jalvelio.util.setting.PropertiesWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The default {@link WizardIterator} implementation. This can be used
 * to simplify the 'iterator' portion of a wizard; that is, this just
 * handles managing the wizard steps.
 * <p>
 * Create the wizard steps and add them all via {@link #addStep(WizardStep)}.
 *
 * Then create a {@link WizardDialog} with this iterator. At that
 * point the wizard is ready to go.
 * <p>
 * While the wizard is running, you can pass data from one step to another
 * by using {@link #getWizardData(String)} and
 * {@link #setWizardData(String, Object)}.
 * <p>
 * After the {@link WizardDialog} has returned, check if the process was
 * cancelled ({@link WizardDialog#isCancelled()}) and if it wasn't get
 * any values the user filled in from the wizard steps.
 * </p>
 */
public class DefaultWizardIterator implements WizardIterator {
    /**
     * Position of the current step; starts at 0, the first step added.
     */
    protected int index;
    protected ArrayList<WizardStep> steps;
    protected WizardPanel wizPanel;
    protected Map<Object, Object> wizardData;
    protected PropertiesWrapper wrapper;

    /**
     * wrapper is built once over wizardData, so getProperties() returns the same instance every
     * time.
     */
    public DefaultWizardIterator() {
        super();
        steps = new ArrayList<WizardStep>();

        wizardData = new HashMap<Object, Object>();
        wrapper = new PropertiesWrapper(wizardData);
    }
    
    /**
     * Add a step at the end of the current set of steps.
     * @param step the step to add (appended to the end of the step list)
     */
    public void addStep(WizardStep step) {
        steps.add(step);
    }

    /**
     * Set the specified step to a new step.
     * Sets a particular step in the list and replaces the step that was in that place.
     * Will throw exception if index out of range
     * @param stepNo the number of the step to replace
     * @param step the step to insert at that point
     */
    public void setStep(int stepNo, WizardStep step) {
        // Throws IndexOutOfBoundsException for stepNo outside 0..size-1; it never appends.
        steps.set(stepNo, step);
    }

    /**
     * Retrieve the index of a step with a particular name.
     * @param name name to find
     * @return -1 on failure, the index of the step if found.
     */
    public int getStepNumber(String name) {
        // Linear scan in which the first step with a matching name wins. Every step must have a
        // non-null name, or this throws NullPointerException.
        int cnt = steps.size();
        for(int i=0; i < cnt; i++) {
            WizardStep step = steps.get(i);

            if(step.getName().equals(name)) return i;
        }

        return -1;
    }

    /**
     * Get the wizard step that we're currently on.
     *
     * @return current step.
     */
    public WizardStep getCurrentStep() {
        // Throws IndexOutOfBoundsException when no step has been added or when index has moved
        // past the last step.
        return steps.get(index);
    }
    
    /**
     * Check if the wizard has steps remaining (in addition to current).
     *
     * @return <code>true</code> if there is a step after the current one.
     */
    public boolean hasNext() {
        // For example, with 3 steps, index 1 has a next step (2 < 3) and index 2 does not.
        return (index+1 < steps.size()? true : false);
    }
    
    /**
     * Check if the wizard has steps preceeding the current step
     *
     * @return <code>true</code> if there is a step before the current one.
     */
    public boolean hasPrevious() {
        return  (index > 0? true : false);
    }

    /**
     * Advance to the next step of the wizard
     */
    public void nextStep() {
        // This bound lets index reach steps.size(), one past the last step; WizardPanel checks
        // hasNext() before calling this.
        if(index < steps.size()) index++;
    }

    /**
     * Reverse to the previous step of the wizard
     */
    public void prevStep() {
        if(index > 0) index--;
    }
    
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
    public void setWizardPanel(WizardPanel wPanel) {
        wizPanel = wPanel;
    }
    
    /**
     * Get the wizard panel associated with this wizard
     * iterator.
     * You should not mess with the wizard panel.
     *
     * @return the wizard panel associated with this wizard
     *         iterator, or <code>null</code> if none has
     *         been associated.
     */
    public WizardPanel getWizardPanel() {
        return wizPanel;
    }
    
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
    public Object getWizardData(String key) {
        return wizardData.get(key);
    }

    /**
     * Set global wizard data which may be used by any step of the wizard.
     * Use this as a communication bus between the various steps.
     *
     * @param key The field key that locates this piece of data.
     * @param val The value associated with the key.
     */
    public void setWizardData(String key, Object val) {
        // A null val is stored as a mapping, so getWizardData() returns null for it just as for a
        // missing key.
        wizardData.put(key, val); 
    }
    
    /**
     * Get a wrapper for the wizard data that you can use to access
     * data using a properties-like interface.
     *
     * @see #getWizardData(String)
     * @see #setWizardData(String,Object)
     * @return properties wrapper representing the wizard data.
     */
    public PropertiesWrapper getProperties() {
        return wrapper;
    }

    /**
     * Get the number of steps in the wizard.
     *
     * @return number of steps available
     */
    public int getStepCount() {
        return steps.size();
    }

    /**
     * Moves to the first step named stepName; an unknown name leaves the current step unchanged.
     */
    public void setCurrentStep(String stepName) {
        int i=0;
        for(; i < steps.size(); i++) {
            WizardStep step = steps.get(i);
            if(step.getName().equals(stepName)) break;
        }

        if(i < steps.size()) index = i;
    }
}
