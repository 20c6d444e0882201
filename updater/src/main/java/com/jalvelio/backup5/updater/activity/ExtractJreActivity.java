/*
 * perform clears both flags, then lists the archives in a5jre under the unpack location that have
 * this OS's extension. It extracts each one into that same folder and deletes it. It then requires
 * exactly one dated folder holding bin/java. Only when all of this succeeds are both flags set, so
 * callers read isSuccessful and isJreAvailable after perform. unzip is the Windows path and
 * rejects entries that would land outside a5jre.
 */
package com.jalvelio.backup5.updater.activity;

import com.jalvelio.backup5.updater.util.ExecResult;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Os;
import com.jalvelio.backup5.updater.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a JRE archive shipped in the update's a5jre folder (a .tar.gz through tar on Unix, so
 * exec bits and links stay, a .zip on Windows) and removes the archive. The result must be exactly
 * one a5jre/jreYYYY-MM-DD folder holding bin/java. An update without an archive is successful, but
 * has no JRE available.
 */
public class ExtractJreActivity extends AbstractUpdaterActivity {
	private static final String JRE_CONTAINER_DIR_NAME = "a5jre";
	/**
	 * matches() needs the whole name to fit, so jre2021-01-01 counts while jre-latest or
	 * jre2021-01-01-old do not.
	 */
	private static final String JRE_DIR_NAME_PATTERN = "jre\\d{4}-\\d{2}-\\d{2}";

	private final File mainUnpackLocation;
	private final Os osId;
	private boolean successful;
	private boolean jreAvailable;

	/**
	 * Constructor.
	 *
	 * @param logger the logger
	 * @param mainUnpackLocation where the install dir relative files of the update were unpacked
	 * @param osId the os we are currently running at
	 */
	public ExtractJreActivity(Logger logger, File mainUnpackLocation, Os osId) {
		super(logger);
		this.mainUnpackLocation = mainUnpackLocation;
		this.osId = osId;
	}

	/**
	 * @return false if an archive was found but could not be extracted to exactly one JRE
	 */
	public boolean isSuccessful() {
		return successful;
	}

	/**
	 * @return whether a new JRE was extracted
	 */
	public boolean isJreAvailable() {
		return jreAvailable;
	}

	@Override
	public void perform() {
		// The flags are reset so a rerun cannot report the result of an earlier run, and every
		// early return below leaves them false.
		this.successful = false;
		this.jreAvailable = false;

		final File jreContainer = new File(this.mainUnpackLocation, JRE_CONTAINER_DIR_NAME);
		final String archiveExtension = osId == Os.WINDOWS ? ".zip" : ".tar.gz";
		File[] archives = jreContainer.listFiles(new FileFilter() {

			public boolean accept(File path) {
				return path.isFile() && path.getName().endsWith(archiveExtension);
			}
		});

		// listFiles gives null when a5jre is absent or cannot be read. That case is treated like
		// an empty folder: successful, but no JRE.
		if (archives == null || archives.length == 0) {
			this.logger.info("No JRE archive found under [" + jreContainer + "]");
			this.successful = true;
			return;
		}

		try {
			// Every archive is extracted into the same folder. Two archives that each bring a
			// dated folder therefore fail the count check after the loop.
			for (File archive : archives) {
				this.logger.info("Extracting JRE archive [" + archive.getAbsolutePath() + "]");
				if (osId == Os.WINDOWS) {
					unzip(archive, jreContainer);
				} else {
					ExecResult result = Util.exec(this.logger, "tar", "-xzf", archive.getAbsolutePath(), "-C", jreContainer.getAbsolutePath());
					this.logger.info(result.toString());
					// A non-zero tar exit stops at once with successful still false. Archives
					// handled earlier stay extracted and deleted.
					if (result.getReturnCode() != 0) {
						this.logger.error("Could not extract JRE archive [" + archive.getAbsolutePath() + "]");
						return;
					}
				}
				// Leaving an archive behind is only a warning and does not affect the result.
				if (!archive.delete()) {
					this.logger.warn("Could not delete JRE archive [" + archive.getAbsolutePath() + "]");
				}
			}
		} catch (Exception ex) {
			// Any exception during extraction, including an unzip entry rejected for its path,
			// ends the run unsuccessful.
			this.logger.error("Could not extract JRE", ex);
			return;
		}

		File[] jres = jreContainer.listFiles(new FileFilter() {

			public boolean accept(File path) {
				return path.isDirectory() && path.getName().matches(JRE_DIR_NAME_PATTERN);
			}
		});

		// The count is taken after all archives are extracted. Two dated folders give 2 and a lone
		// jre-latest gives 0, and both fail.
		if (jres.length != 1) {
			this.logger.error("Found " + jres.length + " JRE directories following extraction, was expecting 1");
			return;
		}

		final File javaExecutable = new File(new File(jres[0], "bin"), osId == Os.WINDOWS ? "java.exe" : "java");
		// Only that the file exists is checked here, not that it can run.
		if (!javaExecutable.isFile()) {
			this.logger.error("No java executable found at [" + javaExecutable + "]");
			return;
		}

		this.logger.info("JRE extracted to [" + jres[0].getAbsolutePath() + "]");
		this.successful = true;
		this.jreAvailable = true;
	}

	private void unzip(File archive, File targetDir) throws IOException {
		// The canonical base is compared with a separator appended, so a sibling such as a5jre2 is
		// not accepted as inside.
		final String basePath = targetDir.getCanonicalPath();
		final ZipFile zipFile = new ZipFile(archive);
		try {
			final byte[] buf = new byte[1024 * 64];
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				final File target = new File(targetDir, entry.getName());
				// An entry like ../x resolves above targetDir and aborts the whole archive. Files
				// written from earlier entries remain.
				if (!target.getCanonicalPath().startsWith(basePath + File.separator)) {
					throw new IOException("Entry is outside of the target directory: " + entry.getName());
				}

				if (entry.isDirectory()) {
					// mkdirs returns false when the directory already exists, so isDirectory tells
					// that case apart from a real failure.
					if (!target.mkdirs() && !target.isDirectory()) {
						throw new IOException("Could not create directory " + target.getAbsolutePath());
					}
					continue;
				}

				final File containingDir = target.getParentFile();
				// Archives need not hold directory entries, so each file's parent is created on
				// demand.
				if (!containingDir.mkdirs() && !containingDir.isDirectory()) {
					throw new IOException("Could not create directory: " + containingDir);
				}

				final InputStream in = zipFile.getInputStream(entry);
				try {
					final OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
					try {
						int len;
						while ((len = in.read(buf, 0, buf.length)) > -1) {
							out.write(buf, 0, len);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
