/*
 * Modal dialog that runs a list of tasks strictly one after another on background threads, streams
 * their log lines into a list and finally shows an info or error icon. The constructor builds the
 * UI, starts the task loop and only then calls setVisible(true), which blocks because the dialog
 * is modal. Two executors cooperate: manageExec runs the loop, and a per-run executor runs each
 * task while the loop waits on its future. The first task that fails stops the rest. hasError is
 * shared between the loop thread, cancel() and callers of hasErrors(), while every change to the
 * list model is handed to the event dispatch thread through invokeLater.
 */
package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.util.gui.LogListModel;
import com.jalvelio.util.gui.PopupListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXBusyLabel;

/**
 * Modal dialog that runs the given tasks one after another, shows their output
 * and indicates whether any of them failed.
 */
public class TaskDialog extends JDialog implements ActionListener {
    private static final Logger log = Logger.getLogger(TaskDialog.class);

    /**
     * Runs the monitoring loop. cancel() calls shutdownNow on it, which interrupts the loop while
     * it waits in future.get.
     */
    private final ExecutorService manageExec = Executors.newSingleThreadExecutor();
    private List<? extends Task> tasks;
    private LogListModel model = new LogListModel();
    private JList content = new JList(model);
    private JScrollPane viewPane = new JScrollPane(content);
    private JPanel iconPanel = new JPanel(new MigLayout());
    private JButton button;
    private JLabel info = null;
    private JLabel err = null;
    private JPopupMenu popup;
    /**
     * Volatile because it is written on the loop thread and in cancel() and read on the event
     * dispatch thread and by hasErrors().
     */
    private volatile boolean hasError = false;

    public TaskDialog(JFrame owner, Task task) {
        // Wraps the single task in a one-element list and delegates.
        this(owner, new ArrayList<Task>(1) {
            {
                add(task);
            }
        });
    }

    public TaskDialog(JFrame owner, List<? extends Task> tasks) {
        super(owner, true);
        setLayout(new MigLayout());
        setTitle("Task Progress");

        // owner must not be null, since its size sets every dimension below. For example, an
        // 1000x800 owner gives an icon panel 800 high and a 400x400 dialog.
        Dimension size = owner.getSize();

        this.tasks = tasks;

        // init icon panel that will contain the busy, error or info icon
        iconPanel = new JPanel(new MigLayout());
        iconPanel.setPreferredSize(new Dimension(60, size.height));

        // If either icon fails to load, its label stays null, and changeIcon(null) then leaves the
        // icon panel empty.
        try {
            // setup icons
            info = new JLabel(new ImageIcon("images/" + AppImage.GENERAL_INFO_32.getFilename(), "info"));
            err = new JLabel(new ImageIcon("images/" + AppImage.GENERAL_FAIL_32.getFilename(), "error"));
        } catch (Exception ignore) {}

        JXBusyLabel busy = new JXBusyLabel();

        busy.setBusy(true);

        // The spinning busy label stays until the loop posts its final icon.
        changeIcon(busy);

        // setup message center
        content.setCellRenderer(new CellRenderer());
        viewPane.setBackground(Color.WHITE);
        viewPane.setViewportBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
        viewPane.setPreferredSize(size);
        size = new Dimension((int) (size.width * 0.40), (int) (size.height * 0.5));
        setPreferredSize(size);

        button = new JButton("Cancel");
        button.setPreferredSize(new Dimension(40, 20));
        button.setActionCommand("cancel");
        button.addActionListener(this);

        add(iconPanel, "growy");
        add(viewPane, "grow, span, gapright 20, wrap");
        add(button, "align center, span");

        // Tasks start before the window is shown. Their output waits in the event queue until the
        // dialog is on screen.
        runAndMonitorTasks();
        addPopup();

        // Closing the window goes through cancel(), so closing while tasks still run counts as an
        // error.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });

        pack();
        setLocationRelativeTo(owner);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(true);
        // Blocks until the dialog is disposed, so the constructor returns only after the user
        // closes it.
        setVisible(true);
    }

    /**
     * True once a task failed, the wait for a task was interrupted, or cancel was used while tasks
     * were still running.
     */
    public boolean hasErrors() {
        return hasError;
    }

    private void runAndMonitorTasks() {
        manageExec.execute(new Runnable() {
            public void run() {
                // Created per run. Each submitted task is awaited before the next one is
                // submitted, so tasks never overlap.
                ExecutorService exec = Executors.newSingleThreadExecutor();

                for (final Task call : tasks) {
                    Future<Boolean> future = exec.submit(new Callable<Boolean>() {
                        public Boolean call() throws Exception {
                            try {
                                // Every log call splits its text on newlines into separate rows on
                                // the event dispatch thread. StringTokenizer drops empty pieces,
                                // so "a\n\nb" adds just the two rows "a" and "b".
                                call.execute(new TaskDialogOutput() {
                                    @Override
                                    public void log(final String s) {
                                        SwingUtilities.invokeLater(new Runnable() {
                                            StringTokenizer tokens = new StringTokenizer(s, "\n");

                                            public void run() {
                                                content.invalidate();
                                                while (tokens.hasMoreTokens())
                                                    model.addElement(tokens.nextToken());
                                                // Scrolls to the newest row once the list holds at
                                                // least two rows.
                                                int index = model.getSize() - 1;
                                                if (index > 0 && index < model.getSize()) {
                                                    content.ensureIndexIsVisible(index);
                                                }
                                                content.validate();
                                                repaint();
                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                                // A task's exception is caught here. Its message, or its toString
                                // when the message is null, is added as a row, and false is
                                // returned so the loop stops.
                                log.error("Failed to execute task.", e);
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        model.addElement(null != e.getMessage() ? e.getMessage() : e.toString());
                                    }
                                });
                                return false;
                            }

                            return true;
                        }
                    });

                    Boolean result = null;

                    try {
                        // The loop thread blocks here until the current task finishes.
                        result = future.get();
                    } catch (InterruptedException e) {
                        // Reached when cancel() interrupts the loop. The loop then stops, and the
                        // still-running task is interrupted by exec.shutdownNow below.
                        hasError = true;
                        e.printStackTrace();
                        // cancelled: do not start the remaining tasks
                        break;
                    } catch (ExecutionException e) {
                        // Only a throwable that is not an Exception gets here, because call()
                        // catches Exception itself. result stays null, so the check below does not
                        // stop the loop and the next task still runs.
                        hasError = true;
                        e.printStackTrace();
                    }

                    if (null != result && !result) {
                        hasError = true;
                        break;
                    }
                }

                // release the worker thread
                exec.shutdownNow();

                // The icon and button switch happen on the event dispatch thread. After this the
                // button closes the dialog instead of cancelling.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (hasError)
                            changeIcon(err);
                        else
                            changeIcon(info);

                        button.setText("Ok");
                        button.setActionCommand("ok");
                        validate();
                    }
                });

            }
        });
    }

    /**
     * Replaces whatever icon is shown. A null icon leaves the panel empty.
     */
    private void changeIcon(Component icon) {
        iconPanel.invalidate();
        iconPanel.removeAll();

        if (null != icon)
            iconPanel.add(icon, "gaptop 10");

        iconPanel.validate();
    }

    private void addPopup() {
        popup = new JPopupMenu();
        JMenuItem mi = new JMenuItem("Copy to clipboard");
        mi.setActionCommand("clipboard");
        mi.addActionListener(this);
        popup.add(mi);

        content.addMouseListener(new PopupListener() {
            protected void popupTrigger(MouseEvent e) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });
    }

    private void cancel() {
        // The button still says cancel only while tasks are running, so cancelling after they
        // finish does not set the error flag.
        if ("cancel".equals(button.getActionCommand()))
            hasError = true;
        // Interrupts the loop thread. No further tasks are started.
        manageExec.shutdownNow();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                model.addElement("Cancelling...");
                changeIcon(err);
                button.setText("Ok");
                button.setActionCommand("ok");
                invalidate();
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // cancel and ok are matched ignoring case, while the clipboard command must match exactly.
        if (e.getActionCommand().equalsIgnoreCase("cancel")) {
            cancel();
        } else if (e.getActionCommand().equalsIgnoreCase("ok")) {
            setVisible(false);
            dispose();
        } else if (e.getActionCommand().equals("clipboard")) {
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            StringSelection data = new StringSelection(model.contentToString());

            clip.setContents(data, data);
        }
    }

    /**
     * A task reports output through out. Throwing any Exception marks it failed and stops the
     * remaining tasks.
     */
    public static interface Task {
        void execute(TaskDialogOutput out) throws Exception;
    }

    public static interface TaskDialogOutput {
        void log(String msg);
    }

    /**
     * Renders rows containing "Error:" in red and all others in black. An empty row returns before
     * the colour is set, so it keeps the colour of the previously rendered row.
     */
    private class CellRenderer extends JLabel implements ListCellRenderer {

        public CellRenderer() {

        }

        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            String s = value.toString();

            setText(s);
            setFont(list.getFont());
            setBackground(Color.white);

            if (s.length() == 0)
                return this;

            if (s.contains("Error:"))
                setForeground(Color.red);
            else
                setForeground(Color.black);

            return this;
        }
    }
}
