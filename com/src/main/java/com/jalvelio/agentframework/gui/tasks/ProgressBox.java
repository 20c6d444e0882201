package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.agentframework.tasks.GenericTask;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Displays a progress dialog box that runs a task in a background thread and
 * periodically updates its message and progress until the task completes.
 */
public class ProgressBox extends JDialog implements ActionListener
{
    // Progress monitor items
    protected JProgressBar progress;
    protected JLabel label;
    private Timer timer;
    private GenericTask task;
    private Thread pThread;

    public ProgressBox(JDialog owner, GenericTask task) {
        super(owner);
        this.task = task;
        init();
    }

    public ProgressBox(JFrame owner, GenericTask task) {
        super(owner);
        this.task = task;
        init();
        setLocationRelativeTo(owner);
    }

    protected void init() {
        initComponents();
        pack();
        // Polls the task every 500 ms on the event thread until the task thread ends.
        timer = new Timer(500, this);
    }

    /**
     * Starts the task thread before showing. setVisible(true) comes here too. Every show starts
     * another thread, so the task runs again each time.
     */
    public void show() {
        pThread = new Thread(new ProgressThread(), "ProgressBox1");
        pThread.start();
        timer.start();
        super.show();
    }

    // Initialize the components of the GUI
    private void initComponents() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel top = new JPanel(new FlowLayout()){
            // Fixed 120x20 area, so pack sizes the label row without depending on the initial
            // blank text.
            public Dimension getMinimumSize()    { return new Dimension(120, 20); }
            public Dimension getPreferredSize() { return getMinimumSize(); }
        };
        label = new JLabel("  ");
        top.add(label);

        // Progress bar
        progress = new JProgressBar();
        JPanel center = new JPanel(new FlowLayout());
        center.add(progress);

        panel.add(top, BorderLayout.NORTH);
        panel.add(center, BorderLayout.CENTER);

        setContentPane(panel);
    }

    /**
     * Called once the task thread has finished.
     *
     * @param atask the task that was run
     */
    protected void taskCompleted(GenericTask atask) {

    }

    // Run this when the timer is triggered
    public void actionPerformed(ActionEvent event) {
        // If the thread is no longer running, shut down the timer.
        if (!pThread.isAlive()) {
            timer.stop();

            progress.setValue(0);
            // Runs on the event thread after the task thread has finished. The default
            // implementation does nothing.
            taskCompleted(task);
        } else {
            label.setText(task.getTaskMessage());
            progress.setMaximum(task.getTaskProgressMax());
            progress.setValue(task.getTaskProgressValue());
        }
    }

    // Runs the task in the background thread
    class ProgressThread implements Runnable {
        public void run() {
            task.doTask();
        }
    }

}
