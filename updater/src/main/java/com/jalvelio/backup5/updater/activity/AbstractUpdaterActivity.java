/*
 * Holds what every update step shares: a logger fixed at construction, an install dir and an
 * executor that are set through setters, and a helper that runs a shell command, logs its result
 * and returns its output. Subclasses put their work in perform.
 */
package com.jalvelio.backup5.updater.activity;

import com.jalvelio.backup5.updater.util.ExecResult;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * Base of all update steps. The executor sets the install dir and itself before perform is
 * called.
 */
public abstract class AbstractUpdaterActivity {
	/**
	 * The logger is final and comes from the subclass's constructor, unlike the two fields below,
	 * which stay null until their setters are called.
	 */
	protected final Logger logger;
	protected File installDir;
	protected ActivityExecutor activityExecutor;

	protected AbstractUpdaterActivity(Logger logger) {
		this.logger = logger;
	}

	/**
	 * @param installDir the client install dir - may be null for activities that do not need it
	 */
	public void setInstallDir(File installDir) {
		this.installDir = installDir;
	}

	public void setActivityExecutor(ActivityExecutor activityExecutor) {
		this.activityExecutor = activityExecutor;
	}

	public abstract void perform();

	/**
	 * Runs the command through /bin/sh with this process' environment and working dir. A non-zero
	 * exit code is logged, not thrown.
	 *
	 * @return the trimmed output of the command
	 */
	protected String shellExec(String command, String description) throws IOException, InterruptedException {
		this.logger.info(description);
		// Passing the command to sh -c lets it use shell syntax such as pipes, redirections and
		// variables.
		ExecResult result = Util.exec(this.logger, "/bin/sh", "-c", command);
		this.logger.info(result.toString());
		if (result.getReturnCode() != 0) {
			this.logger.warn(description + " failed with exit code " + result.getReturnCode());
		}
		// Trimming drops the trailing newline a command usually prints, so it is not part of the
		// returned value.
		return result.getOutput().trim();
	}
}
