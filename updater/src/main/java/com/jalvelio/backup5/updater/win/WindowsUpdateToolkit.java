package com.jalvelio.backup5.updater.win;

import com.jalvelio.backup5.updater.Unpacker;
import com.jalvelio.backup5.updater.util.ExecResult;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.PrintLogger;
import com.jalvelio.backup5.updater.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WindowsUpdateToolkit
{
	private static final String EXCHANGE_AGENT_SERVICE_NAME = "A5EA";
	private static final List<String> AUXILIARY_SERVICE_NAME_CANDIDATES = Collections.singletonList(EXCHANGE_AGENT_SERVICE_NAME);

	private final File toolRootDir;
	private final Logger logger;
	
	private File toolkitExecutableFile;
	private List<WindowsServiceInfo> serviceInfoList;
	private List<String> serviceNames;
	private List<String> auxiliaryServiceNames;


	public WindowsUpdateToolkit(File toolRootDir, Logger logger)
	{
		this.toolRootDir = toolRootDir;
		this.logger = logger;
	}

	/**
	 * Returns the number of bits used for the operating system. The number (32 or 64) is returned as a string.
	 */
	private String getOperatingSystemBits()
	{
		String arch = System.getenv("PROCESSOR_ARCHITECTURE");
		String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
		// PROCESSOR_ARCHITEW6432 is set for a 32-bit process on 64-bit Windows, so a 32-bit JVM
		// still picks the 64-bit toolkit there.
		return arch.endsWith("64") || (wow64Arch != null && wow64Arch.endsWith("64")) ? "64" : "32";
	}

	/**
	 * Return the name of the toolkit executable for the operating system's bit size.
	 *
	 * @return Executable filename.
	 */
	private String getToolkitExecutableName()
	{
		// For example, "uptk64.exe" on 64-bit Windows or "uptk32.exe" on 32-bit Windows.
		return "uptk" + getOperatingSystemBits() + ".exe";
	}

	/**
	 * Extracts the toolkit executable from the jar.
	 *
	 * @return Extracted executable.
	 * @throws IOException If the extraction failed.
	 */
	private File getToolkitExecutableFile() throws IOException
	{
		// The executable is extracted once per instance into toolRootDir and is marked for
		// deletion when the JVM exits.
		if (toolkitExecutableFile == null) {
			final String toolkitExecutableName = getToolkitExecutableName();
			logger.info("Extracting [" + toolkitExecutableName + "]");
			final File toolkitExecutableFile = Util.extractResidentFile(Unpacker.class, toolkitExecutableName, new File(toolRootDir, toolkitExecutableName));
			toolkitExecutableFile.deleteOnExit();
			this.toolkitExecutableFile = toolkitExecutableFile;
		}
		return toolkitExecutableFile;
	}

	/**
	 * List all Windows services installed.
	 *
	 * @return List of services.
	 * @throws IOException If an IO error occurs.
	 * @throws InterruptedException If interrupted while waiting for process to finish.
	 */
	private List<WindowsServiceInfo> getWindowsServiceInfoList() throws IOException, InterruptedException
	{
		// The service list is fetched at most once per instance. A failed or empty first attempt
		// gets one retry, and an exception from that retry propagates. An empty retry result is
		// cached as is.
		if (serviceInfoList == null) {
			try {
				serviceInfoList = getWindowsServiceInfoListImpl();
			}
			catch (RuntimeException ex) {
				logger.error("Could not get windows service info list", ex);
			}
			if (serviceInfoList == null || serviceInfoList.isEmpty()) {
				logger.info("Retrying list services command");
				serviceInfoList = getWindowsServiceInfoListImpl();
			}
		}
		return serviceInfoList;
	}

	private List<WindowsServiceInfo> getWindowsServiceInfoListImpl() throws IOException, InterruptedException
	{
		final File toolkitExecutableFile = getToolkitExecutableFile();
		logger.info("Executing list services command");
		final ExecResult result = Util.exec(logger, toolkitExecutableFile.getAbsolutePath(), "services");
		final int returnCode = result.getReturnCode();
		if (returnCode != 0) {
			// expected exit code is 0, any other return code should throw an exception
			logger.error("List services command failed: exitCode=" + returnCode);
			throw new RuntimeException("Failed to service list");
		}
		final String output = result.getOutput();
		final List<WindowsServiceInfo> list = parseWindowsServiceListCsv(output);
		if (list.isEmpty()) {
			logger.info("No services found, process output was:");
			logger.info(output);
		}
		else {
			logger.info("Services found (" + list.size() + ")");
			for (WindowsServiceInfo info : list) {
				logger.info(info.getServiceName() + "," + info.getExecutablePath());
			}
		}
		return list;
	}

	static List<WindowsServiceInfo> parseWindowsServiceListCsv(String output)
	{
		List<WindowsServiceInfo> list = new ArrayList<WindowsServiceInfo>();
		// Lines are split on the platform separator, so on Windows the toolkit output is expected
		// to end lines with CRLF.
		String[] lines = output.split(System.getProperty("line.separator"));
		for (String line : lines) {
			if (!line.startsWith("#")) { // ignore the header line
				final int firstComma = line.indexOf(',');
				// This skips blank lines and lines with no comma or a leading comma. The first
				// field is not used for services.
				if (firstComma > 0) {
					final int secondComma = line.indexOf(',', firstComma + 1);
					// Data lines are expected to carry at least two commas. The path is everything
					// after the second comma, so commas inside it are kept. For example,
					// "x,Svc,C:\Dir\svc.exe" gives name "Svc" and path "C:\Dir\svc.exe".
					final String serviceName = line.substring(firstComma + 1, secondComma);
					final String executablePath = line.substring(secondComma+1, line.length());
					list.add(new WindowsServiceInfo(serviceName, executablePath));
				}
			}
		}
		return list;
	}

	/**
	 * List the running windows services that are installed in the specified directory.
	 *
	 * @param installDirStr Directory to search for services in.
	 * @return List of service names.
	 * @throws IOException If an IO error occurs.
	 * @throws InterruptedException If interrupted while waiting for process to finish.
	 */
	public List<String> retrieveWindowsServiceNames(String installDirStr) throws IOException, InterruptedException
	{
		if (serviceNames == null) {
			serviceNames = findRunningWindowsServicesInstalledIn(installDirStr);
		}
		return serviceNames;
	}

	/**
	 * List the running windows services that are installed in the specified directory.
	 *
	 * @param installDirStr The directory to search for services in.
	 * @return List of service names.
	 * @throws IOException If an IO error occurs.
	 * @throws InterruptedException If interrupted while waiting for process to finish.
	 */
	private List<String> findRunningWindowsServicesInstalledIn(String installDirStr) throws IOException, InterruptedException
	{
		final List<String> services = new ArrayList<String>();
		for (WindowsServiceInfo serviceInfo : getWindowsServiceInfoList()) {
			if (isInstalledIn(serviceInfo.getExecutablePath(), installDirStr)) {
				services.add(serviceInfo.getServiceName());
			}
		}
		return services;
	}

	/**
	 * Check if a path is relative to (a sub-directory of) a base path.
	 * <p>
	 * Applies a case insensitive comparison and converts '/' to '\'.
	 * <p>
	 * A good fix for this would be to get the actual path case from the file system.
	 *
	 * @param path Path to test.
	 * @param relativeToBasePath Base path to test against.
	 * @return {@code true} if the path is relative to the base path. {@code false} otherwise.
	 */
	boolean isInstalledIn(String path, String relativeToBasePath)
	{
		// Lower-cases both sides with Locale.ENGLISH so the comparison doesn't depend on the
		// default locale's case rules. Only the base path has '/' turned into '\'. For example,
		// base "c:/Program Files/A5" becomes "c:\program files\a5", which matches "C:\Program
		// Files\A5\bin\svc.exe".
		return path.toLowerCase(Locale.ENGLISH).startsWith(relativeToBasePath.toLowerCase(Locale.ENGLISH).replace('/', '\\'));
	}

	public List<String> getListOfAuxiliaryWinServices() throws IOException, InterruptedException
	{
		// serviceNames must already be filled by retrieveWindowsServiceNames, because it is read
		// below without a null check.
		if (auxiliaryServiceNames == null) {
			final List<WindowsServiceInfo> services = getWindowsServiceInfoList();
			final List<String> _serviceList = new ArrayList<String>();

			for (String serviceName : AUXILIARY_SERVICE_NAME_CANDIDATES) {
				// Candidates already reported as install-dir services are skipped so they are not
				// listed twice. The rest are matched against all installed services, whatever
				// their directory.
				if (serviceNames.contains(serviceName))
					continue;
				for (WindowsServiceInfo serviceInfo : services) {
					if (serviceInfo.getServiceName().equalsIgnoreCase(serviceName)) {
						// The candidate's own spelling is stored, not the spelling reported by the
						// toolkit.
						_serviceList.add(serviceName);
						break;
					}
				}
			}

			auxiliaryServiceNames = _serviceList;
		}
		return auxiliaryServiceNames;
	}

	/**
	 * List all running Windows processes.
	 *
	 * @return List of processes.
	 * @throws IOException If an IO error occurs.
	 * @throws InterruptedException If interrupted while waiting for process to finish.
	 */
	private List<WindowsProcessInfo> getWindowsProcessList() throws IOException, InterruptedException
	{
		// Unlike services, the process list is never cached, so every call reflects the processes
		// running at that moment.
		List<WindowsProcessInfo> list = null;
		try {
			list = getWindowsProcessListImpl();
		}
		catch (RuntimeException ex) {
			logger.error("Could not get windows process list", ex);
		}
		if ((list == null) || (list.isEmpty())) {
			logger.info("Retrying list processes command");
			list = getWindowsProcessListImpl();
		}
		return list;
	}

	private List<WindowsProcessInfo> getWindowsProcessListImpl() throws IOException, InterruptedException
	{
		final File executableFile = getToolkitExecutableFile();
		logger.info("Executing list processes command");
		final ExecResult result = Util.exec(logger, executableFile.getAbsolutePath(), "processes");
		final int returnCode = result.getReturnCode();
		if (returnCode != 0) {
			// expected exit code is 0, any other return code should throw an exception
			logger.error("List processes command failed: exitCode=" + returnCode);
			throw new RuntimeException("Failed to get list of processes");
		}
		final String output = result.getOutput();
		final List<WindowsProcessInfo> list = parseWindowsProcessListCsv(output);
		if (list.isEmpty()) {
			logger.info("No processes found, process output was:");
			logger.info(output);
		}
		else {
			logger.info("Processes found (" + list.size() + ")");
			for (WindowsProcessInfo info : list) {
				logger.info(info.getProcessId() + "," + info.getExecutablePath());
			}
		}
		return list;
	}

	static List<WindowsProcessInfo> parseWindowsProcessListCsv(String output)
	{
		final List<WindowsProcessInfo> list = new ArrayList<WindowsProcessInfo>();
		final String[] lines = output.split(System.getProperty("line.separator"));
		for (String line : lines) {
			if (!line.startsWith("#")) { // ignore the header line
				final int firstComma = line.indexOf(',');
				if (firstComma > 0) {
					// The first field must be a decimal PID; anything else throws
					// NumberFormatException.
					final int processId = Integer.parseInt(line.substring(0, firstComma));
					// The path is the rest of the line, so for "1234,C:\A5\a.exe" the PID is 1234
					// and the path is "C:\A5\a.exe".
					final String executablePath = line.substring(firstComma + 1, line.length());
					list.add(new WindowsProcessInfo(processId, executablePath));
				}
			}
		}
		return list;
	}

	/**
	 * List the running windows processes that are installed in the specified directory.
	 *
	 * @param installDir The directory to search for processes in.
	 * @return List of processes.
	 * @throws IOException If an IO error occurs.
	 * @throws InterruptedException If interrupted while waiting for process to finish.
	 */
	private List<WindowsProcessInfo> getProcessListInstalledIn(File installDir) throws IOException, InterruptedException
	{
		final List<WindowsProcessInfo> processes = getWindowsProcessList();
		final List<WindowsProcessInfo> result = new ArrayList<WindowsProcessInfo>();
		for (WindowsProcessInfo process : processes) {
			if (isInstalledIn(process.getExecutablePath(), installDir.getAbsolutePath())) {
				result.add(process);
			}
		}
		return result;
	}

	/**
	 * Add extended details to a list of processes.
	 *
	 * @param processes List of processes to add extra information too.
	 * @return A list of extended processes.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private List<WindowsExtendedProcessInfo> getWindowsExtendedProcessList(List<WindowsProcessInfo> processes) throws IOException, InterruptedException
	{
		// PIDs follow the "process" argument. For PIDs 12 and 34 the command is [exe, "process",
		// "12", "34"]. With an empty list only the first two arguments are passed.
		final String[] commandArray = new String[2 + processes.size()];
		commandArray[0] = getToolkitExecutableFile().getAbsolutePath();
		commandArray[1] = "process";
		for (int i = 0; i < processes.size(); i++) {
			final WindowsProcessInfo processInfo = processes.get(i);
			commandArray[2 + i] = Integer.toString(processInfo.getProcessId());
		}
		logger.info("Executing process command");
		final ExecResult result = Util.exec(logger, commandArray);
		final int returnCode = result.getReturnCode();
		if (returnCode != 0) {
			// expected exit code is 0, any other return code should throw an exception
			logger.error("Process command failed: exitCode=" + returnCode);
			throw new RuntimeException("Failed to get extended process info");
		}
		final String output = result.getOutput();
		final List<WindowsExtendedProcessInfo> list = parseWindowsExtendedProcessListCsv(output);
		if (list.isEmpty()) {
			logger.info("No process info found, process output was:");
			logger.info(output);
		}
		else {
			logger.info("Processes found (" + list.size() + ")");
			for (WindowsExtendedProcessInfo info : list) {
				logger.info(info.getProcessId() + "," + info.getExecutablePath() + "," + info.getCommandLine());
			}
		}
		return list;
	}

	static List<WindowsExtendedProcessInfo> parseWindowsExtendedProcessListCsv(String output)
	{
		final List<WindowsExtendedProcessInfo> list = new ArrayList<WindowsExtendedProcessInfo>();
		final String[] lines = output.split(System.getProperty("line.separator"));
		for (String line : lines) {
			if (!line.startsWith("#")) { // ignore the header line
				final int firstComma = line.indexOf(',');
				if (firstComma > 0) {
					final int secondComma = line.indexOf(',', firstComma + 1);
					// The line layout is PID, then path up to the second comma, then the command
					// line as the remainder, which may itself contain commas.
					final int processId = Integer.parseInt(line.substring(0, firstComma));
					final String executablePath = line.substring(firstComma + 1, secondComma);
					final String commandLine = line.substring(secondComma + 1, line.length());
					list.add(new WindowsExtendedProcessInfo(processId, executablePath, commandLine));
				}
			}
		}
		return list;
	}

	/**
	 * Retrieve a list of all A5 gui processes running.
	 *
	 * @param installDir The install dir of the resource.
	 * @return List of gui processes running.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public List<WindowsExtendedProcessInfo> getGuiProcessListInstalledIn(File installDir) throws IOException, InterruptedException
	{
		// The extended query runs only for processes whose executable lies under installDir. GUI
		// filtering then works on their command lines.
		final List<WindowsExtendedProcessInfo> extendedProcessList = getWindowsExtendedProcessList(getProcessListInstalledIn(installDir));
		final List<WindowsExtendedProcessInfo> result = new ArrayList<WindowsExtendedProcessInfo>();
		for (WindowsExtendedProcessInfo process : extendedProcessList) {
			if (isGuiProcess(process)) {
				result.add(process);
			}
		}
		return result;
	}

	/**
	 * Check if a process is part of our A5 gui process family.
	 *
	 * @param process Process to check.
	 * @return {@code true} if the process is part of the gui, {@code false} otherwise.
	 */
	private boolean isGuiProcess(WindowsExtendedProcessInfo process)
	{
		// A process counts as GUI when its command line contains either marker substring.
		// getCommandLine must not be null.
		return process.getCommandLine().contains("com.jalvelio.agentconsole.boot.GuiMain") || process.getCommandLine().contains("LetsBackup");
	}

	/**
	 * Kill all specified processes
	 *
	 * @param processes List of processes to kill.
	 * @return {@code true} on success or no processes specified, {@code false} on failure.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public boolean killAll(List<? extends WindowsProcessInfo> processes) throws IOException, InterruptedException
	{
		// An empty list counts as success without running the toolkit.
		if (processes.size() == 0)
			return true;
		final String[] commandArray = new String[2 + processes.size()];
		commandArray[0] = getToolkitExecutableFile().getAbsolutePath();
		commandArray[1] = "kill";
		logger.info("Kill processes (" + processes.size() + ")");
		for (int i = 0; i < processes.size(); i++) {
			final WindowsProcessInfo processInfo = processes.get(i);
			commandArray[2 + i] = Integer.toString(processInfo.getProcessId());
			logger.info(processInfo.getProcessId() + "," + processInfo.getExecutablePath());
		}
		logger.info("Executing kill command");
		final ExecResult result = Util.exec(logger, commandArray);
		final int returnCode = result.getReturnCode();
		// A non-zero exit returns false instead of throwing, unlike the list commands, so the
		// caller can then try fallbackKillGuiProcess.
		if (returnCode != 0) {
			logger.error("Kill command failed: exitCode=" + returnCode);
			return false;
		}
		return true;
	}

	/**
	 * Try to kill the GUI process directly if the tool kit fails to do so
	 *
	 * @return {@code true} if the method succeeded in killing the GUI process, {@code false} otherwise.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public boolean fallbackKillGuiProcess() throws IOException, InterruptedException
	{
		logger.info("Using fallback method to kill GUI");
		// @formatter:off
		final String[] commandLine = {
				"wmic",
				"process",
				"where",
				"\"name='javaw.exe' and (commandline like '%com.jalvelio%' or commandline like '%LetsBackup%')\"",
				"delete",
		};
		// @formatter:on
		final ExecResult result = Util.exec(logger, commandLine);
		final boolean success = result.getReturnCode() == 0;
		if (success) {
			logger.info("Fallback method succeeded in killing the GUI");
		}
		else {
			logger.error("Fallback method failed in killing the GUI: " + result.getOutput());
		}
		return success;
	}

	public static void main(String[] args) throws IOException, InterruptedException
	{
		final PrintLogger logger = new PrintLogger(new PrintWriter(System.out));
		final WindowsUpdateToolkit toolkit = new WindowsUpdateToolkit(new File("."), logger);
		final List<WindowsServiceInfo> services = toolkit.getWindowsServiceInfoList();
		logger.info("Services currently running");
		for (WindowsServiceInfo service : services) {
			logger.info(service.getServiceName() + ", " + service.getExecutablePath());
		}
		logger.info("");
		if (args.length > 0) {
			// Service names must be retrieved before getListOfAuxiliaryWinServices, which reads
			// them.
			final List<String> serviceNames = toolkit.retrieveWindowsServiceNames(args[0]);
			logger.info("Services installed in " + args[0]);
			for (String serviceName : serviceNames) {
				logger.info(serviceName);
			}
			logger.info("");
			final List<String> auxiliaryServiceNames = toolkit.getListOfAuxiliaryWinServices();
			logger.info("Auxiliary services installed in " + args[0]);
			for (String serviceName : auxiliaryServiceNames) {
				logger.info(serviceName);
			}
			logger.info("");
			logger.info("Kill all gui processes installed in " + args[0]);
			// The path passed as args[0] is used both as a string prefix for services and as a
			// File for processes.
			final List<? extends WindowsProcessInfo> processes = toolkit.getGuiProcessListInstalledIn(new File(args[0]));
			if (!toolkit.killAll(processes)) {
				logger.info("Kill all gui processes failed");
			}
			else {
				logger.info("Kill all gui processes succeeded");
			}
		}
	}
}
