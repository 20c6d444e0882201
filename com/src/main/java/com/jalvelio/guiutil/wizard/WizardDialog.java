package com.jalvelio.guiutil.wizard;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.util.gui.BaseDialog;
import com.jalvelio.util.gui.HelpFrame;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A wizard dialog.
 * <p>
 * A WizardDialog can be used to make a wizard to interactively
 * fetch some set of data from the user. The wizard consists of
 * several steps. One step is presented and the user is allowed
 * to navigate to the next step when they have completed the
 * current step (after having pressed the Next button, of course).
 * After the user has gone through all steps and pressed the
 * finish button then the wizard is considered to have completed
 * successfully and a false value is returned from {@link #isCancelled()}.
 * </p><p>
 *
 * To use a wizard create a WizardDialog using a wizard iterator
 * and calling {@link #setVisible(boolean)}. When this method returns
 * you should fetch values from the WizardIterator. In addition to
 * the WizardSteps this iterator also is a central collecting point
 * for data from all steps in the wizard. After the wizard completes
 * you can query the wizard iterator for the data that was collected
 * from the user through the course of the wizard.
 * </p><p>
 *
 * To use this class is generally rather easy. The hard part is in
 * coming up with the appropriate steps in the wizard.
 * </p><p>
 * <b>NOTE:</b>For these steps please keep the main target of a wizard
 * in mind: To make things easier than they otherwise would be. Don't
 * mess with things just because that way was more interesting. KISS
 * ("Keep It Simple, Stupid!), for instance, applies here. Try to
 * keep things as simple as you can for the user to understand
 * how to use the wizard.
 * </p>
 */
public class WizardDialog extends BaseDialog implements WizardListener {
    protected WizardPanel wizardPanel;
    protected WizardIterator iterator;
    protected JFrame owner;
    protected MessageBundle resource;
    protected boolean cancelled;
    protected HelpFrame helpFrame;

    /**
     * Create a wizard dialog, using a caller-supplied WizardPanel component.
     * @param owner Parent window of this dialog
     * @param iterator Iterator used to traverse this set of steps
     * @param panel WizardPanel used to render this dialog.
     */
     public WizardDialog(JFrame owner, WizardIterator iterator, WizardPanel panel) {
         super(owner, true);
         this.iterator = iterator;
         // resource must be set before initComponents(), because the default WizardPanel is built
         // with it.
         resource = AppLocale.getCurrent().getMainRes();
         // Starts as cancelled; only the finish event (id 0) clears it, so closing the dialog any
         // other way reports a cancel.
         cancelled=true;
         wizardPanel=panel;

         initComponents();
     }

    /**
     * Create a wizard dialog, using the default wizard panel.
     * @param owner Parent window of this dialog.
     * @param iterator Iterator that controls the steps of the wizard.
     */
    public WizardDialog(JFrame owner, WizardIterator iterator) {
        this(owner, iterator, null);
    }

    /**
     * Initialize the gui components
     */
    private void initComponents() {

        getContentPane().setLayout(new BorderLayout());

        if(wizardPanel == null)
        {
            wizardPanel = new WizardPanel(iterator, resource);
            // The panel is added to the content pane before init(), because its init() reads
            // getRootPane() and its top-level window, which exist only once it is inside this
            // dialog.
            getContentPane().add(wizardPanel, BorderLayout.CENTER);
            wizardPanel.init();
        }else
        {
            // A supplied panel is initialized the same way, once it is inside this dialog.
            getContentPane().add(wizardPanel, BorderLayout.CENTER);
            wizardPanel.init();
        }

        wizardPanel.addWizardListener(this);
        // Lets steps reach the panel through the iterator so they can attach their own listeners.
        iterator.setWizardPanel(wizardPanel);

        // The iterator must hold at least one step, or getCurrentStep() fails here.
        WizardStep step = iterator.getCurrentStep();
        wizardPanel.setHeading(step.getStepTitle(), step.getStepDescription());
    }

    /**
     * Check if the wizard was cancelled.
     * Note that you must call {@link java.awt.Window#setVisible(boolean)}
     * to actually run the wizard before you may call this.
     *
     * @return <code>true</code> if the user cancelled the wizard,
     *         <code>false</code> if the user accepted the wizard.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Closes the dialog and releases resources.
     */
    protected void closeDialog() {
        setVisible(false);
        dispose();
    }


    /**
     * Get global data from the wizard by field key.
     * This is any data associated via
     * {@link WizardIterator#setWizardData(String,Object)}.
     *
     * @param key the key locating the data to fetch.
     *
     * @return the globally stored data, <code>null</code>
     *         if the requested data does not exist.
     */
    public Object getWizardData(String key) {
        return iterator.getWizardData(key);
    }


    /**
     * Ids not listed here are ignored. Finish sets cancelled before closing, so isCancelled() is
     * already false once the dialog has closed.
     */
    public void wizardEvent(WizardEvent evt) {
        switch(evt.getId()) {
            case 0: // finish
                cancelled = false;
                closeDialog();
            break;
            case 1: // cancel
                closeDialog();
            break;
            case 2: // next
                handleNextStep(evt);
            break;
            case 3: // previous
                handlePrevStep(evt);
              break;
            case 4: // help
                handleHelpEvent(evt);
              break;
        }
    }

    /**
     * The panel has already moved the iterator and swapped in the step before firing this event,
     * so getCurrentStep() is the step now shown.
     */
    protected void handlePrevStep(WizardEvent evt) {
        WizardStep curStep = iterator.getCurrentStep();
        wizardPanel.setHeading(curStep.getStepTitle(), curStep.getStepDescription());
        
        String help = iterator.getCurrentStep().getHelp(); 
        // The help frame is only retargeted when it is already open; it is never opened from here.
        if (help != null)
            if (helpFrame != null) 
                if (helpFrame.isVisible()) 
                    helpFrame.setLink(help);
    }
      
    /**
     * Same as handlePrevStep: refresh the heading, and point the help frame at the new step's help
     * only if that frame is already showing.
     */
    protected void handleNextStep(WizardEvent evt) {
        WizardStep curStep = iterator.getCurrentStep();
        wizardPanel.setHeading(curStep.getStepTitle(), curStep.getStepDescription());
        
        String help = iterator.getCurrentStep().getHelp(); 
        if (help != null)
            if (helpFrame != null) 
                if (helpFrame.isVisible()) 
                    helpFrame.setLink(help);
    }

    /**
     * A step without help gets an error dialog instead of the help frame.
     */
    protected void handleHelpEvent(WizardEvent evt) {
        String help = iterator.getCurrentStep().getHelp();
        if (help == null)
        {
            JOptionPane.showMessageDialog(this, resource.getString("W_D_No_Help_Available"), resource.getString("W_D_No_Help"), JOptionPane.ERROR_MESSAGE);
            return;
        }
      
        // Created on first use and then reused, so later steps and navigation update the same
        // frame.
        if (helpFrame == null)
            helpFrame = new HelpFrame(this);
            
        helpFrame.setLink(help);
        helpFrame.setVisible(true);
    }
}
