package com.jalvelio.guiutil.wizard;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.util.gui.GuiFactory;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A step in a wizard
 */
public abstract class WizardStep {

    protected String stepName = "Step";
    protected String stepTitle;
    private String defaultStepTitle;
    protected String stepDescription;
    protected JPanel panel;

    /**
     * Reads the fallback title from the current locale's main bundle. A null lookup uses the fixed
     * English text, so getStepTitle only returns null if the bundle returns null and the fixed
     * text is bypassed, which this code never does.
     */
    protected WizardStep () {
        MessageBundle messages = AppLocale.getCurrent().getMainRes();
        defaultStepTitle = messages.getString("W_S_Wizard_Step");
        if (defaultStepTitle == null) {
            defaultStepTitle = "Please fill out the details";
        }
    }

    /**
     * Checks whether this step is complete.
     */
    public abstract boolean isComplete ();

    /**
     * Get the last GUI component in this step.
     */
    public JComponent getLastInputComponent () {
        return null;
    }

    /**
     * Get the default component to focus on.
     */
    public JComponent getDefaultFocusComponent () {
        return null;
    }

    /**
     * Get the GUI component that represents this step.
     */
    public JPanel getPanel () {
        // The panel is built lazily, once. If initPanel leaves panel null, it is retried on every
        // later call and null is returned.
        if (panel == null) {
            initPanel();
            if (panel != null) {
                // A 10-pixel empty margin on all sides, set only when the panel is first built.
                panel.setBorder(BorderFactory.createEmptyBorder(10, 10,
                        10, 10));
            }
        }

        return panel;
    }

    /**
     * Called to generate the GUI component when <code>getPanel()</code> is first called.
     */
    protected abstract void initPanel ();

    public String getStepTitle () {
        // A null stepTitle means no subclass title was set.
        if (stepTitle == null) {
            return defaultStepTitle;
        } else {
            return stepTitle;
        }
    }

    public String getName () {
        return stepName;
    }

    /**
     * Called when the wizard next step is used.
     */
    public void doStep () {
    }

    /**
     * Called before the wizard moves back to the previous step.
     */
    public void doPrevStep () {
    }

    /**
     * Get the help for this step.
     */
    public abstract String getHelp ();

    /**
     * Get this step's description.
     */
    public String getStepDescription () {
        return stepDescription;
    }

    protected Border createTitledContentBorder (String title) {
        return GuiFactory.createCommonBorder(title);
    }

}
