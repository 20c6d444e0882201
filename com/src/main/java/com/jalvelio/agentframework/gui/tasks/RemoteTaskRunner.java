/*
 * Configures and starts a remote task behind a progress dialog. The setters return this, so a
 * caller chains them and then calls run(). run() checks the required settings, gets a TasksXmlRpc
 * client and builds a GenericProgressDialog owned by the window around popupLocation. It then
 * wraps the starter expression and the result handler in an XmlRpcProgressMonitorTask that logs
 * into the dialog. Finally it either shows the dialog or starts the task in the background without
 * showing it first. Any exception during this setup is logged and reported in an error message
 * box.
 */
package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.rpc.RpcFacade;
import com.jalvelio.agentframework.tasks.DefaultTaskObjectUnmarshaller;
import com.jalvelio.agentframework.tasks.TasksXmlRpc;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.invoke.constructs.ex.ExExpression;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class RemoteTaskRunner {
    private static final Logger log = Logger.getLogger(RemoteTaskRunner.class);
    /**
     * Required: run() throws IllegalStateException while this is null.
     */
    private ExExpression<String> remoteTaskStarter;
    private TaskResultHandler resultHandler;
    private Component popupLocation;
    private String dialogTitle;
    /**
     * Defaults: cancelling allowed, auto close on, dialog shown at once rather than delayed.
     */
    private boolean cancelAllowed = true;
    private boolean autoClose = true;
    private boolean dialogDelayed = false;

    /**
     * This should be an Ex expression that only constructs the call the starts
     * the remote task, but does not invoke it.  The return value should be the
     * tracking id for which progress must be monitored.
     */
    public RemoteTaskRunner setRemoteTaskStarter(ExExpression<String> remoteTaskStarter) {
        this.remoteTaskStarter = remoteTaskStarter;
        return this;
    }

    public RemoteTaskRunner setPopupLocation(Component popupLocation) {
        this.popupLocation = popupLocation;
        return this;
    }

    public RemoteTaskRunner setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }


    public RemoteTaskRunner setResultHandler(TaskResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        return this;
    }

    public RemoteTaskRunner setCancelAllowed(boolean cancelAllowed) {
        this.cancelAllowed = cancelAllowed;
        return this;
    }

    public RemoteTaskRunner setDialogDelayed(boolean dialogDelayed) {
        this.dialogDelayed = dialogDelayed;
        return this;
    }

    public RemoteTaskRunner setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        return this;
    }

    /**
     * Picks the owner window. With no location there is no owner, and a JDialog or JFrame location
     * is used directly. For any other component the nearest enclosing JDialog wins, then the
     * nearest JFrame, and otherwise there is no owner. Every branch passes the same two trailing
     * false arguments.
     */
    private GenericProgressDialog createProgressDialog() {
        if (popupLocation == null)
            return new GenericProgressDialog((JDialog)null, dialogTitle, false, false);
        else if (popupLocation instanceof JDialog)
           return new GenericProgressDialog((JDialog)popupLocation, dialogTitle, false, false);
        else if ((popupLocation instanceof JFrame))
            return new GenericProgressDialog((JFrame)popupLocation, dialogTitle, false, false);
        else {
            // The dialog is looked up before the frame, so a button inside a dialog opened over a
            // frame gets the dialog as owner.
            JDialog parentDialog = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, popupLocation);
            if (parentDialog != null)
                return new GenericProgressDialog(parentDialog, dialogTitle, false, false);
            JFrame parentFrame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, popupLocation);
            if (parentFrame != null)
                return new GenericProgressDialog(parentFrame, dialogTitle, false, false);
            return new GenericProgressDialog((JDialog)null, dialogTitle, false, false);
        }
    }

    public void run() {
        // A delayed dialog is refused on the event dispatch thread.
        if (dialogDelayed && SwingUtilities.isEventDispatchThread())
            throw new IllegalStateException("dialog can only be delayed for background tasks");
        // Checked before anything remote is touched, so a missing title fails without contacting
        // the service.
        if (dialogTitle == null)
            throw new IllegalStateException("The dialog title needs to be set");
        if (remoteTaskStarter == null)
            throw new IllegalStateException("The remote task starter needs to be set");

        try {
            // Failures here or in any later step fall through to the catch below rather than
            // propagating to the caller.
            TasksXmlRpc tasks = RpcFacade.client(TasksXmlRpc.class);
            GenericProgressDialog dialog = createProgressDialog();

            // The task logs through the dialog's logger, so its messages appear in this dialog.
            XmlRpcProgressMonitorTask task = new XmlRpcProgressMonitorTask(dialog.getLogger(), AppLocale.getCurrent().getLogRes(),
                    tasks, new DefaultTaskObjectUnmarshaller(), remoteTaskStarter, resultHandler);

            // The dialog flag is the inverse of cancelAllowed.
            dialog.setCannotCancel(!cancelAllowed);
            dialog.setTask(task);
            dialog.setSize(400, 500);
            dialog.setAutoClose(autoClose);
            // Delayed mode starts the task without calling setVisible here.
            if (dialogDelayed)
                dialog.startTaskInBackground();
            else
                dialog.setVisible(true);
        } catch (Exception e) {
            log.error("Error running remote task.", e);

            // popupLocation may be null, in which case JOptionPane places the message box using
            // its default frame.
            JOptionPane.showMessageDialog(popupLocation, "Error performing task: " + e.getMessage(), Shortcuts.$S("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
