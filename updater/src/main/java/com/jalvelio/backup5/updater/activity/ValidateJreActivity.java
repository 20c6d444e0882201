/*
 * Checks that a usable JRE exists under a named folder of the client directory. It picks the
 * last-sorting jre* subfolder, finds the java executable there and runs it with -version. The
 * constructor rejects bad arguments up front. perform clears the valid flag and sets it only when
 * every check passes.
 */
package com.jalvelio.backup5.updater.activity;

import com.jalvelio.backup5.updater.util.ExecResult;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Os;
import com.jalvelio.backup5.updater.util.PrintLogger;
import com.jalvelio.backup5.updater.util.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * Validates the JRE.
 */
public class ValidateJreActivity extends AbstractUpdaterActivity {
	private File jreParentDir;
	/**
	 * Chosen during perform; stays null until a jre* folder has been found.
	 */
	private File jreDir;
	private boolean valid;
	private Os osId;

	/**
	 * Constructor.
	 *
	 * @param logger the logger - cannot be null
	 * @param clientDir the client dir - cannot be null or not a directory
	 * @param jreContainerDirName the jre container dir name - cannot be null or empty
	 * @param osId the os we are currently running at
	 */
	public ValidateJreActivity(Logger logger, File clientDir, String jreContainerDirName, Os osId) {
		super(logger);
		if (clientDir == null) {
			throw new IllegalArgumentException("clientDir cannot be null");
		}
		if (!clientDir.isDirectory()) {
			throw new IllegalArgumentException("clientDir must be an existing directory");
		}
		if (jreContainerDirName == null || jreContainerDirName.length() == 0) {
			throw new IllegalArgumentException("jreContainerDirName cannot be null or empty");
		}

		this.jreParentDir = new File(clientDir, jreContainerDirName);
		this.osId = osId;
	}

	/**
	 * @return whether the alleged jre looks valid - only to be called after perform was called
	 */
	public boolean isValid() {
		return valid;
	}

	@Override
	public void perform() {
		this.logger.info("Validating JRE");
		// Cleared first so a failed rerun cannot report an earlier pass.
		this.valid = false;

		if (! this.jreParentDir.exists()) {
			this.logger.error("JRE parent directory [" + this.jreParentDir + "] does not exist");
			return;
		}

		File[] subs = this.jreParentDir.listFiles(new FileFilter() {

			public boolean accept(File path) {
				// Only directories whose name starts with "jre" count; plain files and other
				// folders are ignored.
				return path.isDirectory() && path.getName().startsWith("jre");
			}
		});

		if (subs.length == 0) {
			this.logger.error("No JRE found under [" + this.jreParentDir + "]");
			return;
		}

		// Files sort by path name, and the version is not parsed. Between "jre1.8" and "jre11",
		// '.' sorts before '1', so "jre11" is picked.
		Arrays.sort(subs);
		this.jreDir = subs[subs.length - 1];

		final File binDir = new File(this.jreDir, "bin");
		// Windows looks for java.exe; every other osId, including null, looks for plain java.
		final File javaExecutable = new File(binDir, osId == Os.WINDOWS ? "java.exe" : "java");

		if (! javaExecutable.isFile()) {
			this.logger.error("No java executable found under [" + binDir + "]");
			return;
		}

		try {
			this.logger.info("Running " + javaExecutable + " -version");
			ExecResult result = Util.exec(this.logger, javaExecutable.getAbsolutePath(), "-version");

			// Only exit code 0 passes; the output is logged on failure, but its content is never
			// examined.
			if (result.getReturnCode() != 0) {
				this.logger.error("Could not validate the JRE found under [" + this.jreDir.getAbsolutePath() + "].\njava -version returned exit code " + result.getReturnCode() + ". "
					+ "Output as follows:\n" + result.getOutput());
				return;
			}
		} catch (IOException ex) {
			this.logger.error("Could not detect java version", ex);
			return;
		} catch (InterruptedException ex) {
			this.logger.error("Could not detect java version", ex);
			return;
		}

		this.valid = true;
		this.logger.info("Basic JRE validation test passed");
	}

	public static void main(String[] args) {
		// Manual run against a Linux install path, with a5jre as the container folder.
		AbstractUpdaterActivity activity = new ValidateJreActivity(new PrintLogger(new PrintWriter(System.out)), new File("/usr/share/a5backup"), "a5jre", Os.LINUX);
		activity.setInstallDir(null);
		activity.perform();
	}
}
