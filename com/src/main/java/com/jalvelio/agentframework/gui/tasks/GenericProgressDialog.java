/*
 * Shows a modal dialog that runs a CompoundTask on a worker thread and polls it every 200 ms with
 * a Swing Timer. Each poll refreshes two progress bars and the stop button, and in the server
 * edition a table of queued backups is also shown. The task starts when the window opens or
 * through startTaskInBackground, and only once per task, because the started flag is reset only by
 * setTask. When the worker thread dies, the timer stops, the Stop button turns into Ok, and
 * autoClose may close the dialog. A semaphore lets startTaskInBackground block its caller until
 * the dialog is hidden.
 */
package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.agentframework.backup.BackupSetTask;
import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetList;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.gui.backupselectiontree.BackupQueueTable;
import com.jalvelio.agentframework.logging.AbstractFileLogger;
import com.jalvelio.agentframework.logging.UserLog;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.tasks.CompoundTask;
import com.jalvelio.agentframework.tasks.GenericTask;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.BannerPanel;
import com.jalvelio.util.gui.EnhancedJProgressBar;
import com.jalvelio.util.gui.HideListener;
import com.jalvelio.util.text.HtmlUtils;
import com.jalvelio.util.text.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Date;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.common.XmlRpcInvocationException;

/**
 * generic progress window with update thread
 *
 */

public class GenericProgressDialog
	extends JDialog
	implements ActionListener, ProgressWindowI
{

	private static final Logger log =Logger.getLogger(GenericProgressDialog.class);
	
    /**
     * NORMAL is the starting size, and BANNER replaces it while a banner panel is present.
     */
    public static final Dimension  SMALL = new Dimension(340,280);
    public static final Dimension NORMAL = new Dimension(440,440);
    public static final Dimension BANNER = new Dimension(560,510);

    private static final int QUEUE_REFRESH_INTERVAL_SEC = 2;

	private static final long serialVersionUID = 8545220543460362292L;

	private final BackupQueueTable queuedBackups = new BackupQueueTable();
	private final JPanel queuedBackupsPanel = new JPanel();
	
	private GenericProgressPane progressPane;

	private boolean hideable = true;
	private HideListener hideListener;
	
	protected JProgressBar progressBar;

	/**
	 * A progress bar to display the current operation progress
	 */
	protected JProgressBar currentProgress;

	protected JButton stopButton;
	protected JButton hideButton;
	protected JLabel statusLabel;

	/**
	 * These flags are volatile so that reads from threads other than the writer see the latest
	 * value, for example through isCanceled.
	 */
	private volatile boolean finished = false;
	private volatile boolean stopped = false;
	private volatile boolean canceled = false;
	private Thread workThread;
	private BannerPanel bannerpanel;
	private Box bottomBox;
	private CompoundTask task;
	private Timer timer;
	/**
	 * Makes startTask launch only once per task, even when both windowOpened and
	 * startTaskInBackground call it.
	 */
	private AtomicBoolean started = new AtomicBoolean();
	private boolean shown = false;
	
	/**
	 * Starts with one permit; startTaskInBackground drains it, and each setVisible(false) releases
	 * one.
	 */
	private final Semaphore waitForTask = new Semaphore(1);
	private final Component owner;
	private com.jalvelio.agentframework.logging.Logger logger;
	private boolean showBanner = false;
	private Dimension size = NORMAL;
	private boolean bannerClosed = false;
	private boolean autoClose = false;
	private boolean okToClose = false;
	private boolean cannotCancel = false;
	/**
	 * -1 means the queue panel has not been evaluated yet, which forces showBackupQueue to decide
	 * its visibility on the first call.
	 */
	private int queuedCount=-1;
	private Dimension queuedSize=null;
	private String mainTitle;
	private String cancelMessageKey = "G_P_D_Confirm_Cancel_Generic";
	
	public GenericProgressDialog(Dialog owner, String title, boolean hideable, boolean bannerBottom) {
		super(owner, title, true);
		this.owner = owner;
		this.hideable = hideable;
		this.showBanner = bannerBottom;
		init();
	}
	
	public GenericProgressDialog(Frame owner, String title, boolean hideable, boolean bannerBottom) {
		super(owner, title, true);
		this.owner = owner;
		this.hideable = hideable;
		this.showBanner = bannerBottom;
		init();
	}
	

	
    /**
     * Called whenever the queue table is resized, so the panel follows the number of queued rows.
     */
    private void showBackupQueue() {
        if (!Manager.isServerEdition()) {
            return;
        }
		
        int count = queuedBackups.getModel().getRowCount();
        
        // Visibility is re-decided on the first call, or when the row count crosses between zero
        // and non-zero. Going from 3 rows to 0 hides the panel and returns early; going from 0 to
        // 2 shows it; going from 3 to 5 skips this block.
        if ((queuedCount < 0) || ((count > 0) ^ (queuedCount>0))) {
            if (count == 0) {
                queuedBackupsPanel.setVisible(false);
                doLayout();
                queuedCount = count;    
                return;
            } else {
                queuedBackupsPanel.setVisible(true);
            }
        }
        
        Dimension size = queuedBackupsPanel.getPreferredSize();
        // The layout is redone only when the preferred height changes, comparing whole pixels, to
        // avoid relayout on every refresh.
        if ((queuedSize == null) || ((int)queuedSize.getHeight() != (int)size.getHeight())) {
            queuedSize = size;
            queuedBackupsPanel.setSize(size);
            queuedBackupsPanel.doLayout();
            bottomBox.setSize(bottomBox.getPreferredSize());
            bottomBox.doLayout();
            doLayout();
        }
        queuedCount = count;
    }
    
	protected void init() {
		logger = new LoggerImpl(null);
		
		initComponent();
		configureBannerPanel();
		setSize(size);
		
		// The window button does nothing by default; the listener below decides when closing is
		// allowed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(
				new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						// Closing from the window frame is ignored until the worker has ended and
						// okToClose is set; after that it acts like pressing Ok.
						if(okToClose)
							actionPerformed(new ActionEvent(this, 0, "Ok"));
					}
					@Override
					public void windowOpened(WindowEvent we) {
						// Opening the window starts the task; startTask ignores any later calls
						// for the same task.
						startTask();
					}
				}
			);
	}

	@Override
	public void setVisible(boolean visible) {
		// Showing the dialog blocks closing again and centres it on its owner. Hiding it releases
		// a permit so that the wait in startTaskInBackground can return.
		if (visible) {
			shown = true;
			okToClose = false;
			setLocationRelativeTo(owner);
		}
		super.setVisible(visible);
		if (!visible) {
			waitForTask.release();
		}
	}
	
	
	/**
	 * Logs user generated "interrupt" calls at debug level and, when the
	 * "debug.interrupt" system property is set, appends them to a log file
	 * in the install directory.
	 *
	 * @param message String user interrupted the GUI
	 */
	private void logInterruptMsg(String message)
	{
		// Each line starts with the current date and the user and computer names resolved from the
		// environment template.
		String logStr = new Date() + " " +
						StringUtils.resolveEnvStrTemplate("%USERNAME% @ %ComputerName%") + ": " + message;
		log.debug(logStr);
		
		// The file is written only when the debug.interrupt system property parses as true, and
		// FileWriter appends rather than overwriting.
		if (!Boolean.parseBoolean(System.getProperty("debug.interrupt"))) {
			return;
		}
		
		File f = new File(Files.getInstallDir(),"interrupted-gui.log");
		
		PrintWriter w = null;
		// debug mode only
		try {
			w = new PrintWriter(new FileWriter(f,true));
			w.write(logStr);
			w.write("\r\n\r\n\r\n");
		} catch (Exception e) {
			Logger.getLogger(GenericProgressDialog.class).warn("Exception",e);
		} finally {
			if (w != null) {
				try { w.close(); } catch (Exception e) { }
			}
		}
		
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean closeNow = false;
		// Timer ticks arrive on the event thread every 200 ms, so the Swing updates below need no
		// handoff. Task messages are converted from HTML to plain text before being shown on the
		// bars.
		if (e.getSource() == timer)
		{
			progressBar.setMaximum(task.getTaskProgressMax());
			progressBar.setValue(task.getTaskProgressValue());
			progressBar.setString(HtmlUtils.htmlToNormalText(task.getTaskMessage()));

			if (task.isDisplaySubTaskProgress()) {
				currentProgress.setMaximum(task.getSubTaskProgressMax());
				currentProgress.setValue(task.getSubTaskProgressValue());
				currentProgress.setString(HtmlUtils.htmlToNormalText(task.getSubTaskDescription()));
			} else {
				// When the task hides sub-task progress, the second bar is blanked.
				currentProgress.setMaximum(0);
				currentProgress.setValue(0);
				currentProgress.setString("");
			}
			
			// transaction state 1: the task cannot be cancelled right now
			if (cannotCancel || task.getTaskTransactionState() == 1) {
				stopButton.setEnabled(false);
			} else {
				// Once the button has become Ok it is left alone; otherwise it is re-enabled
				// unless a cancel is already under way.
				if (!"Ok".equals(stopButton.getActionCommand())) {
					stopButton.setEnabled(!canceled);
				}
			}
			
			// The worker has ended: the bar is filled, polling stops, and the Stop button becomes
			// Ok.
			if (!workThread.isAlive()) {
				progressBar.setValue(progressBar.getMaximum());
				timer.stop();
				progressThreadCompleted();
				// With autoClose on, success closes the dialog at the end of this tick. Failure
				// forces a dialog that was never shown to appear, so the log can be read.
				// okToClose is set in both cases.
				if (autoClose) {
					if (task.wasTaskSuccessful()) {
						closeNow=true;
					} else {
						if (!shown) {
							// pops up a window if necessary.
							setVisible(true);
						}
					}
				}
				okToClose = true;
			}
			
			repaint();

		} else if (e.getActionCommand().startsWith("Stop"))
		{
			// The cancel runs only after the user confirms. finished blocks cancelling a task that
			// has already ended, and stopped ensures the interruption lines are logged only once.
			if (Shortcuts.$confirmBox(Shortcuts.$S(cancelMessageKey),
										Shortcuts.$S("G_P_D_Confirm_Cancel_Title"), GenericProgressDialog.this))
			{
				if (!finished)
				{
					logInterruptMsg("Stop called from progress dialog");

					if (!stopped)
					{
						logger.prlogErr(Shortcuts.$L("Interrupted_by_user"));
						logger.prlog(Shortcuts.$L("G_P_D_Stopping"));
						stopped = true;
					}
					stopButton.setEnabled(false);
					hideButton.setEnabled(false);
					task.cancelTask();
					
					// interrupt the worker in case it is sleeping or waiting
					workThread.interrupt();
					canceled = true;
				}
			}
		} else if (e.getActionCommand().equals("closeadd")) {
			removeBanner();
		} else if (e.getActionCommand().equals("Hide")) {
			hideListener.hidePerformed();
		} else if (e.getActionCommand().equals("Ok")) {
			// close dialog
			setVisible(false);
			// The banner reference is dropped before dispose, so the dialog no longer refers to
			// it.
			bannerpanel = null; // won't use a banner
			dispose();
		}
		// The close is deferred until here so that the timer branch first finishes its updates and
		// sets okToClose.
		if (closeNow) {
			setVisible(false);
			dispose();
		}
	}

	private void removeBanner() {
		// Unregistered users are told to upgrade instead of having the banner removed, and
		// bannerClosed stays false.
		if (!Manager.getInstance().getCoreFactory().isRegisteredUser()) {
			JOptionPane.showMessageDialog(this,
					Shortcuts.$S("B_5_Please_upgrade_to_close_banner"),
					Shortcuts.$S("B_5_Free_account"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		removeBannerPanel();
		bannerClosed = true;
	}
	

	public void progressThreadCompleted()
	{
		// Called from the timer branch once the worker has died. It changes the action command to
		// Ok, so the next click on the same button goes to the Ok branch and closes the dialog.
		// The banner choice is then made again.
		finished = true;
		stopButton.setEnabled(true);
		stopButton.setText(Shortcuts.$S("Ok"));
		stopButton.setActionCommand("Ok");
		hideButton.setVisible(false);
		if (stopped)
			logger.prlog(Shortcuts.$L("G_P_D_Stopped"));
		
		configureBannerPanel();
	}
	
	/**
	 * Makes no change when the banner is off. Otherwise unregistered users always get the banner,
	 * and registered users get it only while adverts are enabled and they have not closed it. In
	 * every other case the banner is removed and the size returns to NORMAL.
	 */
	private void configureBannerPanel() {
		if (!showBanner) {
			return;
		} 
		if (!Manager.getInstance().getCoreFactory().isRegisteredUser()) {
			addBannerPanel();
		} else
		if (Manager.getInstance().getCoreFactory().isDisplayAdvert() && !bannerClosed) {
			addBannerPanel();
		} else {
			removeBannerPanel();
		}
		validate();
	}
	
	private void initComponent()
	{
		JPanel pane = new JPanel(new BorderLayout());

		progressPane = new GenericProgressPane();
		JScrollPane sp = new JScrollPane(progressPane);
		
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		// Gives the log area a fixed preferred size; with horizontal scrolling off, long lines are
		// left to the pane.
		sp.setPreferredSize(new Dimension(300, 304));

		pane.add(sp, BorderLayout.CENTER);

		progressBar = new JProgressBar(0, 10);
		progressBar.setStringPainted(true);
		progressBar.setValue(0);
		pane.add(progressBar, BorderLayout.NORTH);

		// Create progress bar to display the progress of the current operation
		currentProgress = new EnhancedJProgressBar(0, 10);
		currentProgress.setStringPainted(true);
		currentProgress.setValue(0);

		statusLabel = new JLabel("");
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(statusLabel);

		pane.add(p, BorderLayout.SOUTH);
		p = new JPanel(new BorderLayout());
		p.add(pane, BorderLayout.CENTER);
    p.add(currentProgress, BorderLayout.SOUTH);

		bottomBox = Box.createVerticalBox();
		JPanel buttonPanel = new JPanel(new FlowLayout());
		stopButton = new JButton(Shortcuts.$S("Cancel"));
		stopButton.addActionListener(this);
		buttonPanel.add(stopButton);

		hideButton = new JButton(Shortcuts.$S("B_D_Hide"));
		hideButton.addActionListener(this);
		if(hideable)
			buttonPanel.add(hideButton);

		if (Manager.isServerEdition()) {
    		queuedBackupsPanel.setLayout(new BorderLayout());
		    queuedBackupsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		    JLabel header = new JLabel(Shortcuts.$S("B_S_Queued_backups"));
		    header.setFont(header.getFont().deriveFont(Font.BOLD));
		    queuedBackupsPanel.add(header,BorderLayout.NORTH);
            queuedBackupsPanel.add(queuedBackups, BorderLayout.CENTER);
            bottomBox.add(queuedBackupsPanel,BorderLayout.CENTER);
		    queuedBackups.setRefreshIntervalSec(QUEUE_REFRESH_INTERVAL_SEC);

    		queuedBackups.setBackground(bottomBox.getBackground());
            queuedBackups.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent event) {
                    showBackupQueue();
                }
            });
    		// The table receives backupQueueRefreshTask and an interval of
    		// QUEUE_REFRESH_INTERVAL_SEC. Every resize of the table re-runs showBackupQueue.
    		queuedBackups.setRefreshTask(backupQueueRefreshTask);
		} 
		bottomBox.add(buttonPanel,BorderLayout.SOUTH);

		// Enter triggers this button, which starts as Stop and becomes Ok when the task finishes.
		getRootPane().setDefaultButton(stopButton);
		stopButton.setActionCommand("Stop");
		hideButton.setActionCommand("Hide");
		JPanel main = new JPanel(new BorderLayout(2,2));
		main.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		main.add(p, BorderLayout.CENTER);
		main.add(bottomBox, BorderLayout.SOUTH);
		configureBannerPanel();
		setContentPane(main);
		pack();
	}

	public com.jalvelio.agentframework.logging.Logger getLogger()
	{
		return logger;
	}

	/**
	 * Works out the title on a new thread and applies it on the event thread through
	 * super.setTitle. This bypasses the override, so mainTitle is not changed and updateTitle is
	 * not called again. For example, "Backup (X)" after a backup-set task becomes "Backup", then
	 * "Backup ( name )" for the current set. The task field is read when the thread runs, not when
	 * it is created.
	 */
	private void updateTitle(final CompoundTask prevTask) {
		new Thread("GenericProgressDialogUpdateTitle") {
			public void run() {
				if (!Manager.hasMultipleBackupSets()) {
					return;
				}
				String title = mainTitle;
				if (title == null) return;
				if (prevTask instanceof BackupSetTask) {
					// want to remove the "... ( some db )"
					int pos = title.indexOf('(');
					if (pos >= 0) {
						title = title.substring(0,pos).trim();
					}

				}
				if (task instanceof BackupSetTask) {
					BackupSetId set = ((BackupSetTask)task).getBackupSetID();
					
					// A null set and the default set both show the localized default label.
					String setName =  (set == null) || (set.isDefaultBackupSet()) 
							? Shortcuts.$S("B_S_Default")
							: set.getName();
					title = title.trim()+" ( "+setName+" )";
				}
				final String finTitle = title;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						GenericProgressDialog.super.setTitle(finTitle);
					}
				});
			}
		}.start();
		
	}
	
	public void setTask(CompoundTask task) {
		// Passing the same task again is ignored. A new task clears started so that startTask can
		// launch it.
		if (this.task == task) return;
		final CompoundTask prevTask = this.task;
		started.set(false);
		this.task = task;
		updateTitle(prevTask);
	}

    public void setCancelMessageKey(String cancelMessageKey) {
        this.cancelMessageKey = cancelMessageKey;
    }
    
	/**
	 * The base title is stored so that updateTitle can add or strip the backup-set suffix.
	 */
	public synchronized void setTitle(String title) {
		mainTitle = title;
		super.setTitle(title);
		updateTitle(task);
	}

	public void setShowBanner(boolean showBanner) {
		this.showBanner = showBanner;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * If set to <code>true</code>, then the "Cancel" button will be disabled 
	 * even if the transaction state of the <code>task</code> would allow
	 * cancelling.
	 * <p>
	 * Must be called from the event queue to ensure thread-safe
	 */
	public void setCannotCancel(boolean cannotCancel) {
		assert SwingUtilities.isEventDispatchThread();
		this.cannotCancel = cannotCancel;
		// This applies only while the button still reads Stop, because after completion the Ok
		// button must stay usable. The task may be null before setTask has been called.
		if ("Stop".equals(stopButton.getActionCommand())) {
			boolean disabled;
			if (task == null) {
				disabled = cannotCancel;
			} else {
				disabled = (cannotCancel) || (task.getTaskTransactionState() == 1);
			}
			stopButton.setEnabled(!disabled);
		}
	}
	
	protected void startTask() {
		// getAndSet checks and sets the flag in one atomic step, so two callers cannot both get
		// past it.
		if(started.getAndSet(true))
			return;
		
		// workThread must be assigned before the timer starts, because every tick checks whether
		// it is alive. actionPerformed identifies ticks by comparing the event source with the
		// timer field.
		workThread = new Thread(new TaskRunner(task), "ServiceMonitorThread");
		
		timer = new Timer(200, this);

		workThread.start();
		timer.start();
	}
	
	/**
	 * Similar to {@link #startTask()} except that a timer (750ms) pops up the dialog
	 * if the task has not finished by then, and the call blocks until the dialog is hidden.
	 * 
	 * @throws InterruptedException
	 * @throws IllegalStateException if the task had already started
	 */
	void startTaskInBackground() throws InterruptedException {
		if (started.get()) {
			throw new IllegalStateException("task must not have been started");
		}
		startTask();
		// Removes the initial permit and any left over from earlier hides, so the acquire below
		// waits for the next setVisible(false). The auto-close path also releases a permit when a
		// successful task never showed the dialog.
		waitForTask.drainPermits();
		
		// now start a separate timer to pop up window if it elapses and work task not stopped
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// This single-shot timer shows the dialog only if the task is still running after
				// 750 ms, so short tasks finish without a window.
				Timer timer = new Timer(750,new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (finished) return;
						if (!shown) {
							setVisible(true);
						}
					}
					
				});
				timer.setRepeats(false);
				timer.start();
			}
		});
		// The permit comes from setVisible(false) in event-thread handlers such as Ok and
		// auto-close, so this method must be called off the event thread.
		waitForTask.acquire(); // wait until the dialog is hidden
	}
	
	public void addHideListener(HideListener listener) {
		this.hideListener = listener;
	}
	
	/**
	 * Static, so the worker thread keeps a reference only to the task and not to the dialog.
	 */
	private static class TaskRunner implements Runnable
	{
		private final GenericTask task;

		public TaskRunner(GenericTask task) {
			this.task = task;
		}
		public void run()
		{
			task.doTask();
		}
	}


	private void addBannerPanel() {
		// The banner panel is created once and reused; when no advert URL is set, a local page is
		// used instead.
		if (bannerpanel==null) {
			bannerpanel = new BannerPanel(this);
			bottomBox.add(bannerpanel);
		}
		String url = Manager.getInstance().getCoreFactory().getDisplayAdvertUrl();
		if (url==null) {
			url = "file:backpage.html";  // default advert page when none given
		}
		bannerpanel.setLink(url);
		// The identity comparison works because size only ever holds one of the shared constants.
		if (size != BANNER) {
			changeSize(BANNER);
		}
		bannerClosed=false;
		pack();
	}
	
	private void removeBannerPanel() {
		if (bannerpanel != null) {
			bannerpanel.removeActionListener(this);
			bottomBox.remove(bannerpanel);
			bannerpanel = null;
		}
		if (size != NORMAL) {
			changeSize(NORMAL);
		}
	}
	
	/**
	 * Each resize also re-centres the dialog on its owner and re-validates the layout.
	 */
	private void changeSize(Dimension size) {
		this.size = size;
		setSize(this.size);
		setLocationRelativeTo(owner);
		validate();
	}
	
	/**
	 * The model is cleared before anything else, so a null or empty queue leaves the table empty.
	 * Wrapped exceptions are unwrapped to their cause. Every Throwable is logged as an error
	 * instead of being passed to the caller.
	 */
	private final Runnable backupQueueRefreshTask = new Runnable() {

	    public void run() {
	        try {
	            try {
	                try {
	                    BackupSetList queued = Manager.getInstance().getService().getQueuedBackups();

	                    queuedBackups.getModel().clear();
		    
	                    if (queued == null) return;
	                    BackupSetId[] backupSets = queued.list();
	                    if ((backupSets == null) || (backupSets.length == 0)) return;
	                                    
	                    // now update the list

	                    queuedBackups.getModel().addData(false,backupSets);
    	                
	                } catch (UndeclaredThrowableException e) {
	                    throw e.getCause();
	                }
	            } catch (XmlRpcInvocationException e) {
	                throw e.getCause();
	            } catch (InvocationTargetException e) {
	                throw e.getTargetException();
	            }
	        } catch (Throwable e) {
	            logger.logError(e.getMessage());
	        }
	    }
	};
	
	/**
	 * Writes each message to the progress pane, with a prefix telling the pane the kind of line: M
	 * for prlog, E for prlogErr and W for prlogWarn.
	 */
	private class LoggerImpl extends AbstractFileLogger 
	{
		LoggerImpl(UserLog userLog) {
			super (userLog);
		}
	  
		 public void prlog(String string)
		{
			progressPane.printlog("M:" + string);
		}
		 public void prlogErr(String string)
		{
			progressPane.printlog("E:" + string);
		}
	
		public void prlogWarn(String string)
	  {
			progressPane.printlog("W:" + string);
		}
	}	
}
