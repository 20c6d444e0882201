/*
 * Panel of standard dialog buttons whose labels and mnemonics come from the current locale's main
 * message bundle. The create methods build OK, Cancel, Help and Close buttons, each with a fixed
 * action command and all reporting to one ActionListener. They add the buttons in order, keep them
 * in the protected fields and give them equal sizes. getButtonByAction and setEnabled work on
 * whichever of the four fields have been filled.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.locale.MessageBundle;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {

    /**
     * These commands are set on the buttons, so a listener shared by several buttons can tell them
     * apart; getButtonByAction maps them back to the fields.
     */
    public static final String OK_ACTION = "OK_ACTION";
    public static final String CANCEL_ACTION = "CANCEL_ACTION";
    public static final String HELP_ACTION = "HELP_ACTION";
    public static final String CLOSE_ACTION = "CLOSE_ACTION";


    protected JButton okButton;
    protected JButton cancelButton;
    protected JButton helpButton;
    protected JButton closeButton;

    /**
     * Static, so the bundle of the locale that was current when the class initialized is used for
     * every panel.
     */
    private static MessageBundle messages = AppLocale.getCurrent().getMainRes();


    /**
     * Creates a button panel buttons aligned by default to FlowLayout.<br>
     * To create button panel with custom Alignment use ButtonPanel(int
     * FlowLayout.align) constructor.
     *
     * @see java.awt.FlowLayout#LEFT
     * @see java.awt.FlowLayout#CENTER
     * @see java.awt.FlowLayout#RIGHT
     */
    public ButtonPanel() {
        this(FlowLayout.CENTER);
    }

    /**
     * Creates a button panel with buttons aligned according to
     * given FlowLayout.align
     * @param align
     * @see java.awt.FlowLayout#LEFT
     * @see java.awt.FlowLayout#CENTER
     * @see java.awt.FlowLayout#RIGHT
     */
    public ButtonPanel(int align) {
        setLayout(new FlowLayout(align));
    }

    /**
     * action must be non-null. Returns null for an unknown command and for a button not yet
     * created on this panel.
     */
    public JButton getButtonByAction(String action) {
        if (action.equals(OK_ACTION)) {
            return okButton;
        }
        if (action.equals(CANCEL_ACTION)) {
            return cancelButton;
        }
        if (action.equals(HELP_ACTION)) {
            return helpButton;
        }
        if (action.equals(CLOSE_ACTION)) {
            return closeButton;
        }
        return null;
    }

    /**
     * Adds OK before Cancel in the flow, then sizes both to the larger; the list order only feeds
     * the size pass.
     */
    public void createOkCancel(ActionListener al) {
        okButton = createOkButton(al);
        cancelButton = createCancelButton(al);
        add(okButton);
        add(cancelButton);
        ArrayList<JComponent> list = new ArrayList<JComponent>(2);
        list.add(cancelButton);
        list.add(okButton);
        equalizeComponentSizes(list);
        list.clear();
    }

    /**
     * The panel uses center alignment.
     */
    public static ButtonPanel createOkCancelPanel(ActionListener al) {
        ButtonPanel panel = new ButtonPanel();
        panel.createOkCancel(al);
        return panel;
    }

    /**
     * Creates component of buttons OK Cancel Help
     *
     * @param al
     */
    public void createOkCancelHelp(ActionListener al) {
        okButton = createOkButton(al);
        cancelButton = createCancelButton(al);
        helpButton = createHelpButton(al);
        add(okButton);
        add(cancelButton);
        add(helpButton);
        ArrayList<JComponent> list = new ArrayList<JComponent>(3);
        list.add(cancelButton);
        list.add(helpButton);
        list.add(okButton);
        equalizeComponentSizes(list);
        list.clear();
    }

    /**
     * @param al - ActionListener
     *
     * @return JButton Cancel Button
     */
    public static JButton createCancelButton(ActionListener al) {
        JButton cancelButton = new JButton(messages.getString("Cancel"));
        cancelButton.addActionListener(al);
        // Cancel's mnemonic is the first character of its own Cancel_Mnemonic entry, while OK,
        // Help and Close take the first character of their label. Each such text must be non-empty
        // or charAt(0) throws.
        cancelButton.setMnemonic(messages.getString("Cancel_Mnemonic").charAt(0));
        cancelButton.setActionCommand(CANCEL_ACTION);
        return cancelButton;
    }

    /**
     * @param al - ActionListener
     *
     * @return JButton OkButton
     */
    public static JButton createOkButton(ActionListener al) {
        JButton okButton = new JButton(messages.getString("Ok"));
        okButton.addActionListener(al);
        okButton.setActionCommand(OK_ACTION);
        okButton.setMnemonic(messages.getString("Ok").charAt(0));
        return okButton;
    }

    /**
     * @param al - ActionListener
     *
     * @return JButton helpButton
     */
    public static JButton createHelpButton(ActionListener al) {
        JButton helpButton = new JButton(messages.getString("Help"));
        helpButton.addActionListener(al);
        helpButton.setMnemonic(messages.getString("Help").charAt(0));
        helpButton.setActionCommand(HELP_ACTION);
        return helpButton;
    }

    /**
     * @param al - ActionListener
     *
     * @return JButton closeButton
     */
    public static JButton createCloseButton(ActionListener al) {
        JButton closeButton = new JButton(messages.getString("Close"));
        closeButton.addActionListener(al);
        closeButton.setMnemonic(messages.getString("Close").charAt(0));
        closeButton.setActionCommand(CLOSE_ACTION);
        return closeButton;
    }

    /**
     * Creates component with buttons Close Help
     *
     * @param al ActionListener
     */
    private void createCloseHelp(ActionListener al) {
        // Private, and used only by createCloseHelpPanel; Close is placed before Help.
        closeButton = createCloseButton(al);
        helpButton = createHelpButton(al);
        add(closeButton);
        add(helpButton);
        ArrayList<JComponent> list = new ArrayList<JComponent>(2);
        list.add(closeButton);
        list.add(helpButton);
        equalizeComponentSizes(list);
        list.clear();
    }

    public static ButtonPanel createCloseHelpPanel(ActionListener al) {
        ButtonPanel panel = new ButtonPanel();
        panel.createCloseHelp(al);
        return panel;
    }

    /**
     * Overridden setEnabled(boolean)
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The fields are null until a create method fills them, so only buttons that exist are
        // switched.
        for (JButton button : new JButton[]{okButton, cancelButton, helpButton, closeButton})
            if (button != null)
                button.setEnabled(enabled);
    }

    /**
     * Determines each component's preferred size and sets the preferred and maximum
     * size of every component to the largest width and the largest height found.
     *
     * @param components - java.util.List<JComponent> list of components
     */
    public static void equalizeComponentSizes(List<JComponent> components){
        // Width and height are maximized separately, so preferred sizes of 60x25 and 80x23 give
        // both components 80x25. An empty list changes nothing.
        int i = 0;
        Dimension maxPreferred = new Dimension(0,0);
        JComponent oneComponent = null;
        Dimension thisPreferred = null;
        for (i = 0; i < components.size(); i++) {
            oneComponent = components.get(i);
            thisPreferred = oneComponent.getPreferredSize();
            maxPreferred.width = Math.max(maxPreferred.width,(int)thisPreferred.getWidth());
            maxPreferred.height = Math.max(maxPreferred.height,(int)thisPreferred.getHeight());
        }
        for (i = 0; i < components.size(); i++) {
            oneComponent = components.get(i);
            // Each component receives its own copy, so no two components share one Dimension
            // object.
            oneComponent.setPreferredSize((Dimension)maxPreferred.clone());
            oneComponent.setMaximumSize((Dimension)maxPreferred.clone());
        }
    }

}
