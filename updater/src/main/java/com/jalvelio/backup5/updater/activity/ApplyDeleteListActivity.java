/*
 * Reads the delete list that is resident beside the updater classes, then resolves each remaining
 * line against the install dir and removes it. Each line is handled on its own, so a refused,
 * missing or failing path is logged and the loop moves on. It needs the install dir set before
 * perform runs.
 */
package com.jalvelio.backup5.updater.activity;

import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Deletes the files and folders named in the delete list that ships in the update jar, one path
 * relative to the install dir per line. Blank lines and lines starting with '#' are skipped, and
 * paths that lead out of the install dir are refused.
 */
public class ApplyDeleteListActivity extends AbstractUpdaterActivity {
	private static final String DELETE_LIST = "deletelist.txt";

	public ApplyDeleteListActivity(Logger logger) {
		super(logger);
	}

	@Override
	public void perform() {
		final List<String> lines;
		try {
			lines = Util.getResidentTextFileLines(DELETE_LIST);
		} catch (IOException ex) {
			// Any read failure, not only a missing list, ends the activity with nothing deleted.
			this.logger.info("No delete list found, skipping", ex);
			return;
		}

		for (String line : lines) {
			// Trimming first means an indented "  # x" is still a comment, and trailing spaces or
			// a carriage return do not become part of the path.
			final String path = line.trim();
			if (path.length() == 0 || path.startsWith("#")) {
				continue;
			}

			try {
				final File target = new File(this.installDir, path);
				// The separator is appended so a sibling like /opt/app2 is not taken as inside
				// /opt/app. Naming the install dir itself ("." or "") is refused too, because its
				// canonical path has no trailing separator.
				if (!target.getCanonicalPath().startsWith(this.installDir.getCanonicalPath() + File.separator)) {
					this.logger.error("Refusing to delete a path outside of the install dir: " + path);
					continue;
				}
				if (!target.exists()) {
					this.logger.info("Not present, nothing to delete: " + target.getAbsolutePath());
				} else if (target.isDirectory()) {
					this.logger.info("Deleting directory " + target.getAbsolutePath());
					Util.deleteDir(target);
				} else if (!target.delete()) {
					this.logger.warn("Could not delete " + target.getAbsolutePath());
				} else {
					this.logger.info("Deleted " + target.getAbsolutePath());
				}
			} catch (IOException ex) {
				this.logger.error("Could not delete " + path, ex);
			}
		}
	}
}
