/*
 * Walks the unpack location and turns each file's path, relative to that location, into an
 * absolute target. It hands the pair to ReplaceInstallDirActivity.replaceFile, which renames or
 * copies it. Directories are skipped, because replaceFile creates the parents a file needs.
 */
package com.jalvelio.backup5.updater.activity;

import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Os;
import com.jalvelio.backup5.updater.util.Util;

import java.io.File;

/**
 * Moves every file unpacked from abs-updates to its absolute path: abs-updates/usr/x goes to
 * /usr/x on Unix. On Windows the first path segment names the root, either a drive letter
 * (C/x goes to C:\x) or an environment variable (%ProgramFiles%/x).
 */
public class ReplaceAbsFilesActivity extends AbstractUpdaterActivity {
	private final File absUnpackLocation;
	private final Os osId;

	/**
	 * Constructor.
	 *
	 * @param logger the logger
	 * @param absUnpackLocation where the absolute positioned files of the update were unpacked
	 * @param osId the os we are currently running at
	 */
	public ReplaceAbsFilesActivity(Logger logger, File absUnpackLocation, Os osId) {
		super(logger);
		this.absUnpackLocation = absUnpackLocation;
		this.osId = osId;
	}

	@Override
	public void perform() {
		// A null or missing location means the update has no absolute files, which is not an
		// error.
		if (this.absUnpackLocation == null || !this.absUnpackLocation.isDirectory()) {
			this.logger.info("No absolute positioned files to replace");
			return;
		}

		final String basePath = this.absUnpackLocation.getAbsolutePath();
		Util.forEachFileRecursive(this.absUnpackLocation, new Util.FileFunction() {
			@Override
			public void apply(File f) {
				if (f.isDirectory()) {
					return;
				}
				// The +1 drops the separator after the base: with base /tmp/abs, /tmp/abs/usr/x
				// becomes usr/x.
				final String relPath = f.getAbsolutePath().substring(basePath.length() + 1);
				final File target;
				if (osId == Os.WINDOWS) {
					final int sep = relPath.indexOf(File.separatorChar);
					// A file lying directly under the unpack location has no root segment and is
					// skipped.
					if (sep < 0) {
						logger.error("No root folder given for " + f.getAbsolutePath());
						return;
					}
					String root = relPath.substring(0, sep);
					// A one-letter segment becomes a drive, so C becomes C:. A longer one goes
					// through resolveEnvStrTemplate, and an empty result is rejected below.
					root = root.length() == 1 ? root + ":" : Util.resolveEnvStrTemplate(root);
					if (root.length() == 0) {
						logger.error("Could not resolve the root folder of " + f.getAbsolutePath());
						return;
					}
					// Adding the separator makes C: the drive root C:\ rather than the drive's
					// current directory.
					target = new File(root + File.separator, relPath.substring(sep + 1));
				} else {
					target = new File(File.separator, relPath);
				}
				ReplaceInstallDirActivity.replaceFile(logger, f, target);
			}
		});
	}
}
