/*
 * Finds, stops, starts and sets permissions on a macOS monitor app that runs as a starter process
 * with a monitor child. Every shell command goes through exec, which runs it under /bin/sh -c and
 * turns a nonzero exit code, an interruption or an I/O error into a RuntimeException. PID lookups
 * parse the first line of command output, or return 0 when there is no output. killTree finds the
 * child by its parent PID before killing the starter, and uses a path match when no starter is
 * running.
 */
package com.jalvelio.backup5.updater.mac;

import com.jalvelio.backup5.updater.util.ExecResult;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.PrintLogger;
import com.jalvelio.backup5.updater.util.Util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;

public class MacMonitor
{
	/**
	 * grep -v "monitor" is case-sensitive, so it keeps the starter, whose name has a capital M,
	 * and drops the lowercase child executable.
	 */
	private final String FIND_STARTER_PID = "ps -A | grep \"Backup Monitor\" | grep -v grep | grep -v \"monitor\" | awk {'print $1'}";
	/**
	 * %d takes the starter PID. awk keeps the ps -f lines whose third column, the parent PID,
	 * equals that number, and prints the second column, the PID.
	 */
	private final String FIND_MONITOR_PID = "ps -fA | grep \"monitor\" | grep -v grep | awk '$3 == %d {print $2}'";
	/**
	 * Matches the child by its full executable path, for when no starter process exists.
	 */
	private final String FIND_MONITOR_PID_NO_STARTER = "ps -A | grep \"Backup Monitor.app/Contents/MacOS/monitor\" | grep -v grep | awk {'print $1'}";
	/**
	 * Spaces are backslash-escaped because the path is run through /bin/sh -c.
	 */
	private final String STARTER_PATH = "/Applications/Backup\\ Monitor.app/Contents/MacOS/Backup\\ Monitor";
	private final String MONITOR_PATH = "/Applications/Backup\\ Monitor.app/Contents/MacOS/monitor";
	
	private final String KILL = "kill -9 %d";
	
	private final Logger logger;
	
	public MacMonitor(Logger logger)
	{
		this.logger = logger;
	}
	
	/**
	 * Returns the command's captured output; callers read null or empty output as nothing found.
	 * InterruptedIOException is caught before its superclass IOException, so it restores the
	 * interrupt flag instead of being reported as a plain I/O failure.
	 */
	private String exec(String cmd, String action)
	{
		try
		{
			ExecResult res = Util.exec(logger, "/bin/sh", "-c", cmd);
			if (res.getReturnCode() != 0)
				throw new RuntimeException(String.format("Error code %d returned while %s.", res.getReturnCode(), action));
			
			return res.getOutput();
		}
		catch (InterruptedIOException e)
		{
			Thread.currentThread().interrupt();
			throw new RuntimeException(String.format("Interrupted while %s.", action), e);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new RuntimeException(String.format("Interrupted while %s.", action), e); 
		}
		catch (IOException e)
		{
			throw new RuntimeException("Could not perform " + action, e);
		}
	}
	
	public int getStarterPid()
	{
		String monitorOutput;
		monitorOutput = exec(FIND_STARTER_PID, "finding monitor starter PID");
		if (monitorOutput == null || monitorOutput.length() == 0) return 0;
		
		// Remove all but first line if there is a newline in the output
		monitorOutput = monitorOutput.split("\r|\n")[0];
		// Only the first line is parsed, as is; any non-numeric text on it makes parseInt throw.
		return Integer.parseInt(monitorOutput);
	}
	
	public int getMonitorPid(int starterPid)
	{
		String monitorOutput;
		// Example: starter PID 512 yields the awk test $3 == 512, so only monitor lines whose
		// parent PID is 512 are printed.
		monitorOutput = exec(String.format(FIND_MONITOR_PID, starterPid), "finding monitor PID");
		if (monitorOutput == null || monitorOutput.length() == 0) return 0;
		
		// Remove all but first line if there is a newline in the output
		monitorOutput = monitorOutput.split("\r|\n")[0];
		return Integer.parseInt(monitorOutput);
	}
	
	public int getMonitorPid()
	{
		String monitorOutput;
		monitorOutput = exec(FIND_MONITOR_PID_NO_STARTER, "finding monitor PID (no starter)");
		if (monitorOutput == null || monitorOutput.length() == 0) return 0;
		
		// Remove all but first line if there is a newline in the output
		monitorOutput = monitorOutput.split("\r|\n")[0];
		return Integer.parseInt(monitorOutput);
	}
	
	public boolean killTree()
	{
		int starterPid;
		int monitorPid;
		boolean started = false;
		
		// The child is looked up before its starter is killed, because once the parent dies the
		// child is reparented and the parent-PID match would no longer find it.
		if ((starterPid = getStarterPid()) != 0)
		{
			monitorPid = getMonitorPid(starterPid);
			exec(String.format(KILL, starterPid), "killing backup client monitor starter");
		}
		else
			monitorPid = getMonitorPid();
		
		// The result is true only when a monitor child was found and killed; killing just the
		// starter leaves it false.
		if ((monitorPid != 0))
		{
			started = true;
			exec(String.format(KILL, monitorPid), "killing backup client monitor");
		}
		
		return started;
	}
	
	public void setPermissions()
	{
		exec("chmod +x " + STARTER_PATH, "Setting monitor start-script permissions");
		exec("chmod +x " + MONITOR_PATH, "Setting monitor permissions");
	}

	public void start()
	{
		exec(STARTER_PATH, "Starting the Backup Monitor");
	}
	
	public static void main(String[] args)
	{
		Logger logger = new PrintLogger(new PrintWriter(System.out));
		MacMonitor monitor = new MacMonitor(logger);
		
		// Expects one argument: start, stop or pid; any other value does nothing.
		if ("start".equals(args[0])) monitor.start();
		else if ("stop".equals(args[0])) monitor.killTree();
		else if ("pid".equals(args[0]))
		{
			// Unlike stop, pid has no path fallback, so with no starter it asks for children of
			// PID 0.
			int starterPid = monitor.getStarterPid();
			logger.info("Starter PID: " + starterPid);
			logger.info("Monitor PID: " + monitor.getMonitorPid(starterPid));
		}
	}
}
