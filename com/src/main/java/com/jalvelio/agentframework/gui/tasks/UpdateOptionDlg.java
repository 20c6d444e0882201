/*
 * Asks the user whether to go ahead with an update, with a 60-second countdown in the message. A
 * one-second Swing timer decrements the count and rewrites the label, and it hides the dialog when
 * the count reaches zero. cancelOrContinueUpdate shows the modal dialog, which blocks, then stops
 * the timer and disposes the dialog. It then tells the client comms to continue on timeout or when
 * the update option was chosen, and to cancel otherwise.
 */
package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.agentframework.localcomms.ClientComms;
import com.jalvelio.agentframework.util.Shortcuts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Displays the confirmation dialog that asks the user to cancel the
 * update and waits a set time for them to respond before continuing.
 */
public class UpdateOptionDlg {
    private static final Logger log = Logger.getLogger(UpdateOptionDlg.class);

    private static final String OK_OPTION = Shortcuts.$S("UPDDATE_DLG_UPDATE_BUTTON");

    private JDialog dlg;
    private Timer timer;
    /**
     * Decremented before each redraw, so the first tick shows 59 and the sixtieth tick, about a
     * minute in, reaches 0 and closes the dialog.
     */
    private int countdown = 60;
    private final JLabel counterLabel;
    private ClientComms clientComms;
    private boolean timeoutReached;
    private final JOptionPane optionPane;

    public UpdateOptionDlg(ClientComms clientComms) {
        this.clientComms = clientComms;

        final String msg = Shortcuts.$S("UPDATE_DLG_MSG");
        Box box = Box.createVerticalBox();

        counterLabel = new JLabel(String.format(msg, countdown));
        box.add(counterLabel);

        optionPane = new JOptionPane(box, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        optionPane.setOptions(new Object[] { OK_OPTION, Shortcuts.$S("Cancel") });
        dlg = optionPane.createDialog(null, Shortcuts.$S("UPDATE_DLG_TITLE"));

        timer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String countdownMsg = String.format(msg, --countdown);

                counterLabel.setText(countdownMsg);

                if (0 == countdown) {
                    timeoutReached = true;
                    dlg.setVisible(false);
                }
            }
        });
    }

    public void cancelOrContinueUpdate() {
        timer.start();

        // blocks until the countdown runs out or the user picks an option
        dlg.setVisible(true);

        timer.stop();
        dlg.dispose();

        try {
            // A timeout counts as consent to update. Pressing Cancel or closing the dialog leaves
            // a value other than OK_OPTION, which cancels. A communication failure is only logged.
            if (timeoutReached || OK_OPTION.equals(optionPane.getValue()))
                clientComms.continueUpdate();
            else
                clientComms.cancelUpdate();
        } catch (IOException e) {
            log.error("Communication with service failed", e);
        }
    }

    public static void main(String[] args) throws Exception {
        new UpdateOptionDlg(null).cancelOrContinueUpdate();
    }
}
