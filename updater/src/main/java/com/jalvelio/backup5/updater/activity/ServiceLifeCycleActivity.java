/*
 * Stops or starts the backup service for the current operating system as one step of an update;
 * the action must be set before perform runs. Stopping builds stop commands for the OS and runs
 * them, then confirms the stop. On Windows it waits on each named service; on other systems it
 * retries binding the service port until the port is free. The result of the stop is kept in
 * success. Starting brings up Windows auxiliary services first, then runs the OS-specific setup
 * steps and start commands, retrying each command. Both paths rely on the inherited install
 * directory and activity executor.
 */
package com.jalvelio.backup5.updater.activity;

import com.jalvelio.backup5.updater.linux.FixPidActivity;
import com.jalvelio.backup5.updater.linux.FixWiringActivity;
import com.jalvelio.backup5.updater.util.ExecResult;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Os;
import com.jalvelio.backup5.updater.util.Util;
import com.jalvelio.backup5.updater.win.WindowsService;
import com.jalvelio.backup5.updater.win.WindowsUpdateToolkit;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Performs service start and stop actions.
 * In case of stop operation, invoking {@link #isSuccess()} is a way to know
 * whether a sign of actual stop was detected or not.
 */
public class ServiceLifeCycleActivity extends AbstractUpdaterActivity {

	/**
	 * STOP runs the stop path; any other non-null action, which can only be START, runs the start
	 * path.
	 */
	public enum Action { STOP, START };
	private final WindowsUpdateToolkit windowsUpdateToolkit;
	private Action action;
	/**
	 * Only the stop path writes this flag, so starting leaves whatever value it already had.
	 */
	private boolean success;
    /**
     * Chooses the branch in both switch statements; UNKNOWN makes both paths return before any
     * command runs.
     */
    private final Os osId;
    /**
     * Decides the fallback port when a5backup.properties has no service.port: 10000 for the server
     * edition, 10100 otherwise.
     */
    private final boolean serverEd;

	/**
	 * Constructor.
	 *
	 * @param logger the logger
	 * @param windowsUpdateToolkit object to retrieve Windows-specific settings
	 * @param serverEd whether this is a server or desktop version
	 * @param osId the id of the operating system
	 */
	public ServiceLifeCycleActivity(Logger logger, WindowsUpdateToolkit windowsUpdateToolkit, boolean serverEd, Os osId) {
		super(logger);
		this.windowsUpdateToolkit = windowsUpdateToolkit;
		this.serverEd = serverEd;
		this.osId = osId;
	}

	/**
	 * @param action the action kind to set
	 */
	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public void perform() {
		// setAction must be called first; a missing action is thrown rather than logged.
		if (action == null) {
			throw new IllegalStateException("action not initialized");
		}

		// I/O and interrupt failures are logged, not rethrown, so a caller learns about a failed
		// stop only through isSuccess.
		try {
			if (action == Action.STOP) {
				stopServices();
			} else {
				startServices();
			}
		} catch (IOException ex) {
			this.logger.error("Could not perform action " + action, ex);
		} catch (InterruptedException ex) {
			this.logger.error("Could not perform action " + action, ex);
		}
	}

	/**
	 * @return true if action performed successfully, false otherwise
	 */
	public boolean isSuccess() {
		return this.success;
	}

	private void stopServices() throws IOException, InterruptedException {
		List<String[]> stopCommands = new ArrayList<String[]>();
		switch (osId) {
		case LINUX:
			// On Linux the pid repair runs through the shared executor before the stop command is
			// queued.
			activityExecutor.performActivity(new FixPidActivity(logger));
			stopCommands.add(new String[] {"a5backup", "stop"});
			break;
		case MAC:
			stopCommands.add(new String[] {"./a5backup", "stop"});
			break;
		case WINDOWS:
			// Service names are looked up from the install path. With none found, the stop is
			// marked failed at once and no command runs.
			List<String> serviceNames = windowsUpdateToolkit.retrieveWindowsServiceNames(installDir.getAbsolutePath());

			if (serviceNames.isEmpty()) {
				this.logger.error("Service not found and must be running for update to proceed");
				this.success = false;
				return;
			}

			for (String serviceName : serviceNames) {
				this.logger.info("Service " + serviceName + " will be stopped");
				stopCommands.add(new String[] {"sc", "stop", serviceName});
			}

			// Writes the first found name into service.properties so the stored name matches the
			// service being stopped.
			repairServiceNameInServiceProperties(serviceNames);
			break;
		case SOLARIS:
			stopCommands.add(new String[] {"a5backup", "stop"});
			break;
		case UNKNOWN:
			this.success = false;
			return;
		default:
			break;
		}

		if (stopCommands.isEmpty()) {
			this.logger.info("No service was found to be stopped");
		}

		// Exec results are only logged here; return codes do not decide success, the confirmation
		// step below does.
		for (String[] stopCommand : stopCommands) {
			StringBuilder sb = new StringBuilder("Stopping service:");
			for (String entry : stopCommand) {
				sb.append(' ');
				sb.append(entry);
			}
			this.logger.info(sb.toString());
			this.logger.info(Util.exec(this.logger, stopCommand).toString());
		}

		this.logger.info("Ensure backup service is down");

		// Any Throwable from the confirmation step counts as a failed stop instead of escaping
		// perform.
		try {
			if (osId == Os.WINDOWS) {
				this.success = stopWindowsServices(stopCommands);
			} else {
				this.success = checkPortToDetectIfServiceHasStopped();
			}
		} catch (Throwable ex) {
			this.logger.error("Could not ensure backup service is down", ex);
			this.success = false;
		}
	}

	private void sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			this.logger.info("Sleep interrupt suppressed", ex);
		}
	}

	/**
	 * Returns true once a ServerSocket can bind the service port, which is taken as the sign that
	 * the stopped service released it. The port is reread on every attempt, and a read or parse
	 * failure also counts as a failed attempt. Each failure adds one to loopCount and waits 2 s.
	 * With MAX_LOOP_COUNT at 30, the method gives up after 31 failures, about 62 s, with loopCount
	 * at 31.
	 */
	private boolean checkPortToDetectIfServiceHasStopped() {
		final int MAX_LOOP_COUNT = 30;

		File a5backupPropertiesFile = new File(installDir, "a5backup.properties");
		ServerSocket ss;
		this.logger.info("Trying to connect to service");

		//let's loop for up to about 1 minute, checking whether the service that was stopped
		//has effectively relinquished ownership of the port. This obviously is not
		//required for Windows, because we actually check the service via sc
		int loopCount = 0;
		while (loopCount <= MAX_LOOP_COUNT) {
			int port;
			try {
				Properties props = Util.readProps(a5backupPropertiesFile, this.logger);
				port = Integer.valueOf(props.getProperty("service.port", serverEd ? "10000" : "10100"));
			} catch (Exception ex) {
				this.logger.info("Could not parse socket port from" + a5backupPropertiesFile, ex);
				loopCount++;
				sleepQuietly(2000);
				continue;
			}

			try {
				this.logger.info("Opening socket on port " + port);
				ss = new ServerSocket(port);
				try {
					this.logger.info("Socket opened on port " + port);
					// The probe socket is closed straight away so the port is free again for a
					// later start.
					ss.close();
				} catch (Exception ex) {
					this.logger.info("Could not close socket on port " + port, ex);
				}
				break;
			} catch (IOException ex) {
				this.logger.info("Could not open socket on port" + port, ex);
				loopCount++;
				sleepQuietly(2000);
			}
		}

		// loopCount passes the limit only when every attempt failed; a successful bind breaks out
		// with it at 30 or less.
		if (loopCount > MAX_LOOP_COUNT) {

			this.logger.error("Service still active. Timeout expired. Bailing out");

			return false;
		}

		return true;
	}

	/**
	 * Auxiliary services are stopped first, and their failures are only logged. Each main service,
	 * taken from index 2 of its {"sc", "stop", name} command, must then reach the stopped state.
	 * The first one that does not makes the whole stop fail.
	 */
	private boolean stopWindowsServices(List<String[]> stopCommands) throws IOException, InterruptedException {
		WindowsService windowsService = new WindowsService(this.logger);
		for (String serviceName : windowsUpdateToolkit.getListOfAuxiliaryWinServices()) {
			this.logger.info("Stopping auxiliary service " + serviceName);
			if (!windowsService.serviceExists(serviceName)) {
				this.logger.info("Auxiliary service " + serviceName + " was not stopped, because it does not exist");
			} else if (!windowsService.stopService(serviceName)) {
				this.logger.warn("Could not stop auxiliary service " + serviceName);
			} else if (!windowsService.waitForServiceToStop(serviceName)) {
				this.logger.info("Auxiliary service " + serviceName + " did not stop");
			} else {
				this.logger.info("Auxiliary service " + serviceName + " stopped");
			}
		}

		for (String[] stopCommand : stopCommands) {
			String serviceName = stopCommand[2];

			this.logger.info("using sc to check if the service has stopped: " + serviceName);

			if (!windowsService.waitForServiceToStop(serviceName)) {
				this.logger.error("Service failed to stop: " + serviceName);
				return false;
			}
		}

		return true;
	}

	/**
	 * An empty list is rejected; with several names only the first is used. The comparison with
	 * service.properties ignores case, so names that differ only in case cause no write.
	 */
	private void repairServiceNameInServiceProperties(List<String> serviceNames) {
		if (serviceNames.isEmpty()) {
			throw new IllegalArgumentException("service names list must not be empty");
		}

		if (serviceNames.size() > 1) {
			this.logger.warn("Multiple services found, but we expected only one service to exist");
		}

		String serviceName = serviceNames.get(0);

		File servicePropertiesFile = new File(installDir, "service.properties");
		Properties properties = Util.readProps(servicePropertiesFile, this.logger);

		if (serviceName.equalsIgnoreCase(properties.getProperty("service.name"))) {
			return;
		}

		this.logger.info("Repairing service name in '" + servicePropertiesFile.getAbsolutePath() + "', new name is " + serviceName);
		properties.setProperty("service.name", serviceName);
		Util.writeProps(this.logger, servicePropertiesFile, properties, null);
	}

	private void startServices() throws IOException, InterruptedException {
		// Auxiliary services start before the main ones. A missing or failed auxiliary service is
		// only logged and does not stop the main start.
		WindowsService windowsService = new WindowsService(this.logger);	
		if (osId == Os.WINDOWS) {
			List<String> serviceList = windowsUpdateToolkit.getListOfAuxiliaryWinServices();
			if (serviceList.size() > 0) {
				for (String serviceName : serviceList) {
					logger.info("Starting auxiliary service " + serviceName);
					if (!windowsService.serviceExists(serviceName)) {
						logger.info("Service " + serviceName + " was not started, because it does not exist anymore");
					} else if (!windowsService.startService(serviceName)) {
						logger.warn("Could not start auxiliary service " + serviceName);
					} else if (!windowsService.waitForServiceToStart(serviceName)) {
						logger.info("Service " + serviceName + " did not start");
					} else {
						logger.info("Service " + serviceName + " started");
					}
				}
			}
		}

		List<String[]> startCommands = new ArrayList<String[]>();
		switch (osId) {
		case LINUX:
			logger.info("Updating global files...");
			// On Linux the wiring repair runs before the init script start command is queued.
			activityExecutor.performActivity(new FixWiringActivity(logger));
			startCommands.add(new String[] {"/etc/init.d/a5backupd", "start"});
			break;
		case MAC:
			logger.info("Creating links");
			// On macOS the link and chmod use relative paths. The installed script is then run
			// with stop, and a 2 s wait follows before start is queued.
			logger.info(Util.exec(logger, "ln", "-sf", "a5backup", "a5backup-cli").toString());
			logger.info("Fixing rights of 'a5backup'");
			logger.info(Util.exec(logger, "chmod", "ug+x", "a5backup").toString());
			logger.info(Util.exec(logger, installDir + "/a5backup", "stop").toString());
			Thread.sleep(2000);
			startCommands.add(new String[] {installDir + "/a5backup", "start"});
			break;
		case WINDOWS:
			List<String> serviceNames = windowsUpdateToolkit.retrieveWindowsServiceNames(installDir.getAbsolutePath());

			for (String serviceName : serviceNames) {
				logger.info("Service " + serviceName + " will be started");
				startCommands.add(new String[] {"sc", "start", serviceName});
			}
			break;
		case SOLARIS:
			// The three /usr/bin links are made only when the shared script exists, but chmod and
			// the start command happen regardless.
			if (new File("/usr/share/a5backup/a5backup").exists()) {
				logger.info("Creating links");
				logger.info(Util.exec(logger, "ln", "-sf", "/usr/share/a5backup/a5backup", "/usr/bin/a5backup").toString());
				logger.info(Util.exec(logger, "ln", "-sf", "/usr/share/a5backup/a5backup", "/usr/bin/a5backup-gui").toString());
				logger.info(Util.exec(logger, "ln", "-sf", "/usr/share/a5backup/a5backup", "/usr/bin/a5backup-cli").toString());
			}
			logger.info("Fixing rights of 'a5backup'");
			logger.info(Util.exec(logger, "chmod", "750", "/usr/share/a5backup/a5backup").toString());

			startCommands.add(new String[] {"a5backup", "start"});
			break;
		case UNKNOWN:
			return;
		default:
			break;
		}

		if (startCommands.isEmpty()) {
			this.logger.info("No service was found to be started");
		}

		for (String[] startCommand : startCommands) {
			StringBuilder sb = new StringBuilder("Starting service: ");
			for (String entry : startCommand) {
				sb.append(' ');
				sb.append(entry);
			}
			this.logger.info(sb.toString());
			int startCode = 0;
			int sleepTime = 0;
			// Each command gets up to four attempts and stops at the first exit code 0. The wait
			// before each attempt grows by 2 s: 0, 2, 4, then 6 s. A command that keeps failing
			// therefore costs 12 s of sleep.
			for (int i = 0; i < 4; i++) {
				Thread.sleep(sleepTime);
				if (i > 0) {
					this.logger.info("Retrying service start");
				}
				ExecResult result = Util.exec(this.logger, startCommand);
				this.logger.info(result.toString());
				startCode = result.getReturnCode();
				if (startCode == 0) {
					break;
				}
				sleepTime += 2000;
			}
			// A non-zero final code is only logged; the start path reports no failure to its
			// caller.
			if (startCode == 0) {
				this.logger.info("Service started");
			} else {
				this.logger.info("Service start process returned " + startCode);
			}
		}
	}
}
