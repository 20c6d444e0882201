package com.jalvelio.guiutil.wizard;

import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.util.gui.ButtonPanel;
import com.jalvelio.util.gui.HelpPanel;
import com.jalvelio.util.gui.ImagePanel;
import com.jalvelio.util.gui.TopEtchedBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import net.miginfocom.swing.MigLayout;

/**
 * Panel that has buttons to control the progress of a wizard.
 * Use this if you need a panel which is set up to run a wizard
 * but you want to roll your own dialog to put this panel into.
 * <p>
 * The currently recognized properties are:
 * <ul>
 * <li>{@link #PREV_BUTTON_VISIBLE} - Should the previous
 * button be visible?
 * </li>
 * <li>{@link #CANCEL_BUTTON_VISIBLE} - Should the cancel
 * button be visible?
 * </li>
 * <li>{@link #HELP_BUTTON_VISIBLE} - Should the help
 * button be visible?
 * </li>
 * <li>{@link #DIVIDER_WEIGHT} - How much space should the
 * step's GUI and the step's help use up. This is used only
 * when the panel was constructed with <code>internalHelp</code>
 * set to <code>true</code>.
 * </li>
 * <li>{@link #HELP_EXTERNAL_LINKS} - Should any external
 * links in the help be allowed to show?
 * </li>
 * <li>{@link #HELP_INLINE_TEXT} - Should the help be set as
 * text rather than as a link?
 * </li>
 * </ul>
 * </p>
 */
public class WizardPanel extends JPanel implements ActionListener {
    /**
     * A <code>"true"</code> value indicates that the help panel uses
     * external links. Any other value indicates that it does not.
     */
    public static final String HELP_EXTERNAL_LINKS = "helpPanel.externalLinks";
    
    /**
     * A <code>"true"</code> value indicates that the step's help is set
     * as text on the help panel.
     * <p>Any other value indicates that the help is loaded as a link.</p>
     */
    public static final String HELP_INLINE_TEXT = "help.inlineText";
    
    /**
     * The double value representing how much space is given to the
     * left component. Valid values are from 0 to 1. A value of 1
     * means that the left component gets all the space. A value
     * of 0 means that the right component gets all the space.
     * Values in-between will divide the space to the left and right.
     */
    public static final String DIVIDER_WEIGHT = "divider.weight";
    
    /**
     * Visibility keys. The value "false" hides the button; any other value, or no value, leaves it
     * shown. The previous button's key is read only in updateButtons().
     */
    public static final String PREV_BUTTON_VISIBLE = "show.prevButton";
    public static final String CANCEL_BUTTON_VISIBLE = "show.cancelButton";
    public static final String HELP_BUTTON_VISIBLE = "show.helpButton";
    
    protected Properties properties;
    protected WizardIterator iterator;
    protected JButton nextButton;
    protected JButton prevButton;
    protected JButton cancelButton;
    protected JButton helpButton;
    protected JPanel buttonPanel;
    /**
     * The step whose panel is currently displayed; updatePanel() removes this panel before
     * switching, and every event reports this step.
     */
    protected WizardStep lastStep;
    protected MessageBundle resource;

    /**
     * Set by init(); before that the buttons do not exist, so setWizardIterator() skips
     * updateButtons().
     */
    private boolean initialized;
    private ArrayList<WizardListener> changeListeners;
    private boolean internalHelp;
    protected HelpPanel helptext;
    protected JSplitPane split;
    protected ImageIcon leftImage;
    
    private javax.swing.JLabel stepLabel;
    private javax.swing.JLabel stepDescrLabel;
    
    /**
     * Create a wizard panel.
     * A wizard panel controls the running of a wizard.
     *
     * @param iterator The iterator representing the steps of the wizard.
     * @param resource MessageBundle resource for buttons of the wizard.
     */
    public WizardPanel(WizardIterator iterator,  MessageBundle resource) {
        this(iterator, resource, false);
    }

    /**
     * Create a wizard panel.
     * A wizard panel controls the running of a wizard.
     *
     * @param iterator The iterator representing the steps of the wizard.
     * @param resource MessageBundle resource for buttons of the wizard.
     * @param internalHelp if <code>true</code> then show any help text
     *        inside this panel. If <code>false</code> then don't show any help
     *        text. Note that this implies that any {@link WizardStep} which
     *        has a helptext should show that help itself, typically by putting
     *        a browser component into the wizard step and setting the proper
     *        helptext there.
     */
    public WizardPanel(WizardIterator iterator,  MessageBundle resource, boolean internalHelp) {
        this.iterator = iterator;
        this.resource = resource;
        this.internalHelp = internalHelp;

        initialized = false;
        properties = new Properties();
        changeListeners = new ArrayList<WizardListener>();
    }
    
    /**
     * Set the left image used by the panel.
     *
     * @param image The image, or null to not show an image.
     */
    public void setLeftImage(ImageIcon image) {
        leftImage = image;
    }

    /**
     * Add a wizard listener to this panel.
     * These listeners are notified when the user takes certain actions
     * such as finishing, cancelling or navigating to the previous or
     * next pages.
     */
    public void addWizardListener(WizardListener listener) {
        changeListeners.add(listener);
    }

    /**
     * Remove the specified wizard listener.
     */
    public void removeWizardListener(WizardListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Fire the given event for all subscribed listeners
     */
    protected void fireWizardEvent(WizardEvent event) {
        // Listeners must not add or remove wizard listeners while being notified: the list is
        // iterated directly, and a change would make the iterator throw
        // ConcurrentModificationException.
        Iterator<WizardListener> i = changeListeners.iterator();
        while (i.hasNext()) {
            WizardListener listener = i.next();
            listener.wizardEvent(event);
        }
    }

    /**
     * Set the wizard iterator which controls the steps of the wizard.
     *
     * @param iterator the new iterator to use.
     */
    public void setWizardIterator(WizardIterator iterator) {
        this.iterator = iterator;
        if(initialized) {
            updateButtons();
        }
    }

    /**
     * Initialize the components and model of this panel.
     * You must call this method before attempting to use
     * the panel in any way. The usual case is to call this
     * method and then attach listeners.
     */
    public void init() {
        initComponents();
        initialized = true;
    }

    /**
     * Handle this panel's action when the user cancels the wizard from a location
     * other than the cancel button on this panel.
     */
    public void cancelWizard() {
        // Uses the same event id (1) as the cancel button, so listeners cannot tell the two apart.
        fireWizardEvent(new WizardEvent(lastStep, 1));
    }
    
    /**
     * Set a property.
     * This property may be used by the wizard to render various
     * components that are contained inside the wizard.
     * <p>The two commonly recognized Property types are
     * <tt>enable.<i>COMPONENT_NAME</i></tt> and 
     * <tt>show.<i>COMPONENT_NAME</i></tt>. The allowed
     * component names are <tt>nextButton</tt>,
     * <tt>prevButton</tt>, <tt>cancelButton</tt> and
     * <tt>helpButton</tt>. The two commonly-associated values
     * correspond to <tt>true</tt> and <tt>false</tt>.
     *
     * @param key the options key. Constants may be used if they
     *            are present in this class for the property that
     *            you want to set. If no such constant is present
     *            then that property is not known to be used in
     *            the current implementation.
     * @param obj the object or value represented by this property.
     *            Typically, a <tt>String</tt> is used while calling
     *            this methodm but not always.
     */
    public void setProperty(String key, Object obj) {
        // Call only after init(), because every button used below is created there. Each call
        // re-applies all enable and show keys, not just the one set. getProperty with a default
        // ignores non-String values, so only the String "false" has an effect.
        properties.put(key, obj);

        if(properties.getProperty("enable.helpButton", "true").equals("false")) {
            helpButton.setEnabled(false);
        }
        
        if(properties.getProperty("show.helpButton", "true").equals("false")) {
            helpButton.setVisible(false);
        }
        if(properties.getProperty("enable.cancelButton", "true").equals("false")) {
            cancelButton.setEnabled(false);
        } else {
            cancelButton.setEnabled(true);
        }
        
        if(properties.getProperty("show.cancelButton", "true").equals("false")) {
            cancelButton.setVisible(false);
        } else {
            cancelButton.setVisible(true);
        }

        if(properties.getProperty("enable.nextButton", "true").equals("false")) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }

        if(properties.getProperty("enable.prevButton", "true").equals("false")) {
            prevButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
        }

        // invalidate() followed by validate() lays out the buttons again after their visibility
        // changes.
        buttonPanel.invalidate();
        buttonPanel.validate();
    }

    public Object getProperty(String key) {
        // Returns the raw stored object, unlike the String-only lookups in setProperty().
        return properties.get(key);
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        FlowLayout f = new FlowLayout();
        f.setAlignment(FlowLayout.RIGHT);
        buttonPanel = new JPanel(f);
        buttonPanel.setBorder(new TopEtchedBorder());

        // Create the next button
        nextButton = new JButton(resource.getString("Next") + " >");
        nextButton.addActionListener(this);
        nextButton.setActionCommand("Next");
        // The mnemonic is the first character of the localized label, so an empty "Next" or "Back"
        // string throws here.
        nextButton.setMnemonic(resource.getString("Next").charAt(0));
        // Needs a root pane, so this panel must already sit in a window when init() runs.
        getRootPane().setDefaultButton(nextButton);

        // Create the previous button
        prevButton = new JButton("< " + resource.getString("Back"));
        prevButton.addActionListener(this);
        prevButton.setActionCommand("Previous");
        prevButton.setMnemonic(resource.getString("Back").charAt(0));
        // Starts disabled; updateButtons() sets it from hasPrevious() after the first navigation.
        prevButton.setEnabled(false);

        // Create the cancel button using common cancel button panel
        cancelButton = ButtonPanel.createCancelButton(this);
        
        // Create the help button
        helpButton = ButtonPanel.createHelpButton(this);


        buttonPanel.add(helpButton);
        buttonPanel.add(prevButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(cancelButton);

        // Equalize the widths
        ArrayList<JComponent> buttons = new ArrayList<JComponent>(4);
        // Sizes are equalized only once all four buttons exist and hold their texts.
        buttons.add(cancelButton);
        buttons.add(helpButton);
        buttons.add(prevButton);
        buttons.add(nextButton);
        ButtonPanel.equalizeComponentSizes(buttons);
        buttons.clear();

        // Add separator to the bottom
        add(buttonPanel, BorderLayout.SOUTH);

        // Information panel at the top of the panel

        JPanel infoPanel = new JPanel(new MigLayout());
        infoPanel.setBackground(Color.WHITE);
           
        stepLabel = new javax.swing.JLabel("");
        stepLabel.setFont(stepLabel.getFont().deriveFont(Font.BOLD));
        infoPanel.add(stepLabel, "wrap");
        
        stepDescrLabel = new javax.swing.JLabel("");
        infoPanel.add(stepDescrLabel, "gapleft 20px, width 100%");
        
        // Top panel with etched border
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0,0,1,0, buttonPanel.getBackground().brighter()),  
                BorderFactory.createMatteBorder(0,0,1,0, buttonPanel.getBackground().darker()))); 
        
        topPanel.add(infoPanel, BorderLayout.CENTER);
        
        // Image
        ImageIcon logo = ImageCache.getIcon(ImageCache.WIZARD_TOP_RIGHT_LOGO);
        // The logo is optional; without it the heading fills the top row.
        if(logo != null) {
            ImagePanel imgPanel = new ImagePanel(logo);
            topPanel.add(imgPanel, BorderLayout.EAST);
        }

        add(topPanel, BorderLayout.NORTH);
        
        // Add the left image if set
        if(leftImage != null) {
            // leftImage is read only here, so setLeftImage() has to be called before init().
            JPanel panel = new ImagePanel(leftImage);
            panel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0,0,0,1, buttonPanel.getBackground().brighter()),  
                    BorderFactory.createMatteBorder(0,0,0,1, buttonPanel.getBackground().darker()))); 
            
            add(panel, BorderLayout.WEST);
        }

        // Set up the current step
        lastStep = iterator.getCurrentStep();
        // Requires the iterator to hold at least one step.
        setHeading(lastStep.getStepTitle(), lastStep.getStepDescription());

        if(internalHelp) {
            helptext = new HelpPanel() {
                public boolean isFocusTraversable() {
                    return false;
                }
            };
            split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            split.setDividerSize(3);
            split.setOneTouchExpandable(false);
            helptext.setLink(lastStep.getHelp());
            split.setRightComponent(helptext);
            add(split, BorderLayout.CENTER);

            // With internal help the step panels live in the split pane, so the focus listener
            // watches the split pane rather than this panel.
            split.addContainerListener(new FocusRequestor());
            split.setLeftComponent(lastStep.getPanel());
            // A proportion: 0.6 gives 60% of the width to the step panel and 40% to the help.
            split.setDividerLocation(0.6);

            properties.setProperty(HELP_BUTTON_VISIBLE, "true");
            helpButton.setVisible(false);
        } else {
            add(lastStep.getPanel(), BorderLayout.CENTER);
            addContainerListener(new FocusRequestor());
        }

        ((Window)getTopLevelAncestor()).
            addWindowListener(new WindowAdapter() {
                // Guards so that focus is set only on the first windowOpened.
                boolean focused = false;

                public void windowOpened(WindowEvent event) {
                    if(!focused) {
                        // Falls back to Next when the step names no default focus component.
                        JComponent comp = lastStep.getDefaultFocusComponent();
                        if(comp == null) {
                            nextButton.requestFocus();
                        } else {
                            comp.requestFocus();
                        }
                    }

                    focused = true;
                }
            });

        initialized = true;
    }

    /**
     * Update the properties of all the buttons based on the status
     * of the iterator.
     */
    protected void updateButtons() {
        // The previous button's visibility is applied here rather than in setProperty().
        if(properties.getProperty("show.prevButton", "true").equals("false")) {
            prevButton.setVisible(false);
        } else {
            prevButton.setVisible(true);
            if(iterator.hasPrevious()) {
                prevButton.setEnabled(true);
            } else {
                prevButton.setEnabled(false);
            }
        }

        // Next is always re-enabled here, whatever enable.nextButton says; on the last step it
        // becomes the Ok button that finishes the wizard.
        nextButton.setEnabled(true);

        if(!iterator.hasNext()) {
            nextButton.setText(resource.getString("Ok"));
        } else {
            nextButton.setText(resource.getString("Next") + " >");
        }
    }

    class FocusRequestor extends ContainerAdapter {
        /**
         * Runs whenever a component is added, that is, whenever a step panel is swapped in, and
         * moves focus to the new step.
         */
        public void componentAdded(ContainerEvent event) {
            JComponent comp = lastStep.getDefaultFocusComponent();
            if(comp == null) {
                nextButton.requestFocus();
            } else {
                comp.requestFocus();
            }
        }
    }

    /**
     * Update the wizard panel and perform the step action.
     *
     * @param next If <tt>true</tt> then we are performing the "next" (or
     *             <i>try to complete the current step</i>) operation.
     *             If <tt>false</tt> then we are performing the "previous"
     *             (or <i>go back one step</i>) operation.
     */
    public void updatePanel(boolean next) {
        updatePanel(next, true);
    }
        
    /**
     * Update the wizard panel.
     *
     * @param doStepAction If <tt>true</tt>, then actually perform the
     *                     step action. If <tt>false</tt> then just set
     *                     the appearance of the panel as if the step
     *                     were run.
     * @param next If <tt>true</tt> then we are performing the "next" (or
     *             <i>try to complete the current step</i>) operation.
     *             If <tt>false</tt> then we are performing the "previous"
     *             (or <i>go back one step</i>) operation.
     */
    public void updatePanel(boolean next, boolean doStepAction) {
        if(internalHelp) {
            lastStep = iterator.getCurrentStep();

            split.setLeftComponent(lastStep.getPanel());
            split.invalidate();

            if(lastStep.getHelp() == null) {
                // A step without help drops the help pane entirely.
                split.setRightComponent(null);
            } else {
                if(split.getRightComponent() == null) {
                    split.setRightComponent(helptext);
                }
                // These keys are compared with "true"; a missing value defaults to "", which
                // counts as false.
                if(properties.getProperty(HELP_INLINE_TEXT, "").equals("true")) {
                    helptext.setText(lastStep.getHelp());
                } else {
                    helptext.setLink(lastStep.getHelp());
                }

                if(properties.getProperty(HELP_EXTERNAL_LINKS, "").equals("true")) {
                    helptext.setUseExternal(true);
                } else {
                    helptext.setUseExternal(false);
                }
               
                // DIVIDER_WEIGHT is parsed on every step change; for example, "0.75" gives the
                // step 75% of the width. A non-numeric value throws NumberFormatException.
                split.setDividerLocation(
                        Float.parseFloat(
                        properties.getProperty(DIVIDER_WEIGHT, "0.6")));
            }
        } else {
            // The old panel must be removed through lastStep before lastStep is moved to the new
            // step.
            remove(lastStep.getPanel());
            lastStep = iterator.getCurrentStep();
            add(lastStep.getPanel(), BorderLayout.CENTER);
        }

        // Raun the current step
        if(doStepAction) {
            // The step action runs after the new step is in place, so it runs on that new step.
            if(next) {
                lastStep.doStep();
            } else {
                lastStep.doPrevStep();
            }
        }

        updateButtons();

        // Revalidate and repaint so the swapped step panel is laid out and drawn.
        invalidate();
        validate();
        repaint();
    }

    /**
     * Run the user's action on the wizard.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String c = actionEvent.getActionCommand();

        if(c.equals("Next")) {
            WizardStep step = iterator.getCurrentStep();
            // An incomplete step blocks Next entirely: there is no move and no event.
            if (step.isComplete()) {
                if(iterator.hasNext()) {
                    iterator.nextStep();
                    
                    // The properties are set before updatePanel(), so its updateButtons() already
                    // sees show.prevButton set to "false".
                    if( !iterator.hasNext() ) {
                      // last wizard step - don't display cancel, help and prev. buttons when it is ok      	
                      setProperty(CANCEL_BUTTON_VISIBLE, "false");
                      setProperty(PREV_BUTTON_VISIBLE, "false");
                      setProperty(HELP_BUTTON_VISIBLE, "false");
                    }

                    updatePanel(true);
                        
                    // Fired after the panel switch, so listeners see the new step both as lastStep
                    // and as the current step.
                    fireWizardEvent(new WizardEvent(lastStep, 2));
                } else {
                    // we're complete!
                    updateButtons();
                    // Next on the last step finishes the wizard; event id 0 is what clears
                    // WizardDialog's cancelled flag.
                    fireWizardEvent(new WizardEvent(lastStep, 0));
                }
            }
        } else if(c.equals("Previous")) {
            if(iterator.hasPrevious()) {
                iterator.prevStep();

                updatePanel(false);

                fireWizardEvent(new WizardEvent(lastStep, 3));
            }
        } else if(c.equals("CANCEL_ACTION")) {
            // someone cancelled this wizard!
            fireWizardEvent(new WizardEvent(lastStep, 1));
        } else if(c.equals("HELP_ACTION")) {
            fireWizardEvent(new WizardEvent(lastStep, 4));
        }
    }
    
    public void setHeading(String title, String description)
    {
        // The null checks allow calls before init().
        if (stepLabel != null)
            stepLabel.setText(title);
            
        if (stepDescrLabel != null)
        { 
          // A null or empty description is shown as a single space, so the label keeps its line
          // height and the heading does not shift.
          if ((description == null) || (description.length() == 0))
            stepDescrLabel.setText(" ");
          else
            stepDescrLabel.setText(description);
        }
    }
}
