/*
 * perform walks the unpack folder and maps each file to the same relative path under the install
 * dir, which must be set first. On Windows an existing target is first cleared through the
 * Shredder, and a file that stays locked is skipped. Each file then goes through replaceFile,
 * which ReplaceAbsFilesActivity also uses. Per-file failures are logged and the walk goes on, so
 * an update can end up partly applied.
 */
package com.jalvelio.backup5.updater.activity;

import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Operation;
import com.jalvelio.backup5.updater.util.Os;
import com.jalvelio.backup5.updater.util.Shredder;
import com.jalvelio.backup5.updater.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * Moves every file unpacked for the install dir to the same relative path under the install dir,
 * replacing what is there. Exec bits stay: the file is renamed, or copied and made executable.
 * On Windows a locked target is waited for or renamed aside first.
 */
public class ReplaceInstallDirActivity extends AbstractUpdaterActivity {
	private final File mainFilesDir;
	private final Os osId;

	/**
	 * Constructor.
	 *
	 * @param logger the logger
	 * @param mainFilesDir where the install dir relative files of the update were unpacked
	 * @param osId the os we are currently running at
	 */
	public ReplaceInstallDirActivity(Logger logger, File mainFilesDir, Os osId) {
		super(logger);
		this.mainFilesDir = mainFilesDir;
		this.osId = osId;
	}

	@Override
	public void perform() {
		final String basePath = this.mainFilesDir.getAbsolutePath();
		// The Shredder reports its steps as info lines in this activity's log.
		final Shredder shredder = new Shredder(new Operation<String>() {
			public void perform(String msg) {
				logger.info(msg);
			}
		});

		Util.forEachFileRecursive(this.mainFilesDir, new Util.FileFunction() {
			@Override
			public void apply(File f) {
				if (f.isDirectory()) {
					return;
				}
				// The +1 strips the separator: with base .../updates, .../updates/lib/a.jar
				// becomes lib/a.jar under the install dir.
				final File target = new File(installDir, f.getAbsolutePath().substring(basePath.length() + 1));
				// Only existing targets on Windows go through the Shredder. When it returns false
				// the old file is kept and this file is not replaced.
				if (osId == Os.WINDOWS && target.exists() && !shredder.deleteOrRenameIfLocked(installDir.getAbsolutePath(), target)) {
					logger.error("Could not replace locked file " + target.getAbsolutePath());
					return;
				}
				replaceFile(logger, f, target);
			}
		});
	}

	/**
	 * Renames from to to, or copies it where renaming fails (e.g. across file systems), keeping
	 * the exec bit. Errors are logged.
	 */
	static void replaceFile(Logger logger, File from, File to) {
		logger.info("Replacing " + to.getAbsolutePath());
		final File containingDir = to.getParentFile();
		// mkdirs returns false for an existing directory, so isDirectory tells that apart from a
		// failure to create it.
		if (!containingDir.mkdirs() && !containingDir.isDirectory()) {
			logger.error("Could not create directory " + containingDir.getAbsolutePath());
			return;
		}
		// A target that cannot be deleted is not fatal: the rename or copy below still tries to
		// overwrite it.
		if (to.exists() && !to.delete()) {
			logger.warn("Could not delete " + to.getAbsolutePath() + ", overwriting it");
		}
		// A successful rename moves the source away and keeps its permission bits. The copy
		// fallback leaves the source in place.
		if (from.renameTo(to)) {
			return;
		}
		try {
			Util.copyFile(from, to);
			// With ownerOnly false, the exec bit is set for all users, not just the owner.
			if (from.canExecute() && !to.setExecutable(true, false)) {
				logger.warn("Could not make " + to.getAbsolutePath() + " executable");
			}
		} catch (IOException ex) {
			logger.error("Could not copy " + from.getAbsolutePath() + " to " + to.getAbsolutePath(), ex);
		}
	}
}
