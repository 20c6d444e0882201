/*
 * Extracts update payloads from jar files into a new time-stamped folder under the install
 * directory. Entries are split by name prefix into one tree for install-relative files and one for
 * absolute-path files. The constructor takes a snapshot of the usable jar files. perform prepares
 * the folders, unpacks each jar in order, and sets unpackCompleted only when all of them succeed.
 * The getters return null until perform has prepared the folders.
 */
package com.jalvelio.backup5.updater.activity;

import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Os;
import com.jalvelio.backup5.updater.util.PrintLogger;
import com.jalvelio.backup5.updater.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Unpacks jars to prepare the installation of new program versions.
 * Only jar files that actually exist will be unpacked (others are silently skipped and not considered a problem in this simple-minded version).
 * Contents are placed in the parent directory
 */
public class UnpackJarsActivity extends AbstractUpdaterActivity {
	private static final String UPDATE_TEMP_DIR_NAME = "updates.tmp";
	/**
	 * Minute resolution, so two runs in the same minute map to the same dated folder.
	 */
	private static final DateFormat SUB_DIR_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HHmm");
	private static final String DIR_NAME_IN_JAR_MAIN = "updates";
	private static final String DIR_NAME_IN_JAR_ABS = "abs-updates";

	private final List<File> jarsToUnpack;
	/**
	 * A single 64 KiB copy buffer, reused for every entry of every jar.
	 */
	private final byte[] buf = new byte[1024 * 64];//64 kb
	private File unpackRootLocation;
	private File mainUnpackLocation;
	private File absUnpackLocation;
	private boolean unpackCompleted;



	/**
	 * Constructor.
	 *
	 * @param logger the logger
	 * @param jarsToUnpack an iterator over the jars to unpack - cannot be null. Null or non-file objects returned will be skipped
	 */
	public UnpackJarsActivity(Logger logger, Iterator<File> jarsToUnpack) {
		super(logger);

		if (jarsToUnpack == null) {
			throw new IllegalArgumentException("jarsToUnpack cannot be null");
		}

		// The iterator is drained here, so isFile is checked at construction time; null or
		// non-file items are dropped without a log line.
		this.jarsToUnpack = new LinkedList<File>();
		while (jarsToUnpack.hasNext()) {
			final File file = jarsToUnpack.next();
			if (file != null && file.isFile()) {
				this.jarsToUnpack.add(file);
			}
		}
	}

	/**
	 * @return the temporary root location under which all updated files are unpacked
	 */
	public File getUnpackRootLocation() {
		return unpackRootLocation;
	}

	/**
	 * @return the location where all updated files, which can be refreshed relatively to the install dir, are unpacked
	 */
	public File getMainUnpackLocation() {
		return mainUnpackLocation;
	}

	/**
	 * @return the location where all updated files, which must be refreshed using absolute path, are unpacked
	 */
	public File getAbsUnpackLocation() {
		return absUnpackLocation;
	}

	/**
	 * @return whether the jars were completely unpacked
	 */
	public boolean isUnpackCompleted() {
		return unpackCompleted;
	}

	@Override
	public void perform() {
		// Reset first, so a rerun that aborts reports false even after an earlier success.
		this.unpackCompleted = false;

		if (this.jarsToUnpack.isEmpty()) {
			this.logger.info("No update files to unpack. Quitting...");
			return;
		}

		try {
			prepUnpackLocations();
		} catch (IOException ex) {
			this.logger.error("Could not prepare unpack locations", ex);
			this.logger.info("Aborting...");
			return;
		}

		this.logger.info("Temporary unpack location for install dir relative files = " + mainUnpackLocation);
		this.logger.info("Temporary unpack location for absolute files = " + absUnpackLocation);

		try {
			for (File jar : this.jarsToUnpack) {
				unpackJar(jar);
			}
		} catch (IOException ex) {
			this.logger.error("Could not unpack jars", ex);
			this.logger.info("Aborting...");
			return;
		}

		this.unpackCompleted = true;
	}

	private void prepUnpackLocations() throws IOException {
		this.unpackRootLocation = new File(this.installDir, UPDATE_TEMP_DIR_NAME);

		// An existing temp root is emptied on a best-effort basis; if that fails, only a warning
		// is logged and unpacking goes on.
		if (this.unpackRootLocation.exists()) {
			try {
				Util.forceDirectoryEmpty(this.unpackRootLocation);
			} catch (Exception ex) {
				this.logger.warn("Could not empty update temp dir [" + this.unpackRootLocation.getAbsolutePath() + "]. Continuing nevertheless");
			}
		} else if (! this.unpackRootLocation.mkdir() && ! this.unpackRootLocation.isDirectory()) {
			throw new IOException("Could not create directory: " + this.unpackRootLocation.getAbsolutePath());
		}

		final File dateDir = new File(this.unpackRootLocation, SUB_DIR_NAME_FORMAT.format(new Date()));

		// Within the same minute this dated folder already exists and is reused.
		if (! dateDir.mkdir() && ! dateDir.isDirectory()) {
			throw new IOException("Could not create directory: " + dateDir.getAbsolutePath());
		}

		this.mainUnpackLocation = new File(dateDir, DIR_NAME_IN_JAR_MAIN);
		this.absUnpackLocation = new File(dateDir, DIR_NAME_IN_JAR_ABS);

		// These two use plain mkdir, so a leftover folder of the same name makes mkdir return
		// false and preparation fail.
		if (! this.mainUnpackLocation.mkdir()) {
			throw new IOException("Could not create directory: " + dateDir.getAbsolutePath());
		}

		if (! this.absUnpackLocation.mkdir()) {
			throw new IOException("Could not create directory: " + dateDir.getAbsolutePath());
		}
	}

	private void unpackJar(File file) throws IOException {
		this.logger.info("Unpacking jar ["
			+ file.getAbsolutePath()
			+ "] into [" + this.mainUnpackLocation.getParentFile().getAbsolutePath() + "]");

		try {
			final JarFile jarFile = new JarFile(file);

			final Enumeration<JarEntry> entries;
			try {
				entries = jarFile.entries();
				while (entries.hasMoreElements()) {
					final ZipEntry entry = entries.nextElement();
					String name = entry.getName();

					// Names starting with "updates" go to the main tree and names starting with
					// "abs-updates" to the absolute tree; any other entry, such as the manifest,
					// is ignored.
					if (name.startsWith(DIR_NAME_IN_JAR_MAIN)) {
						unpackEntry(jarFile, entry, this.mainUnpackLocation);
					} else if (name.startsWith(DIR_NAME_IN_JAR_ABS)) {
						unpackEntry(jarFile, entry, this.absUnpackLocation);
					}
				}
			} finally {
				try {
					jarFile.close();
				} catch (IOException ex) {
					this.logger.info("Error closing jar file " + file.getAbsolutePath(), ex);
				}
			}
		} catch (Exception ex) {
			final IOException newEx = new IOException("Error unpacking jar file " + file.getAbsolutePath());
			newEx.initCause(ex);
			throw newEx;
		}
	}

	private void unpackEntry(JarFile jarFile, ZipEntry entry, File unpackLocation) throws IOException {
			if (entry.isDirectory()) {
				if (! entry.getName().equals(DIR_NAME_IN_JAR_MAIN)) {
					// The name is kept from its first slash on, so "updates/lib/" becomes "/lib/",
					// and File places that as lib inside the main folder. "updates/" reduces to
					// "/", the base itself, which already exists.
					File target = resolveInside(unpackLocation, entry.getName().substring(entry.getName().indexOf('/')));

					this.logger.info("Creating directory " + target.getAbsolutePath());

					if (! target.mkdirs() && ! target.isDirectory()) {
						throw new IOException("Could not create directory " + target.getAbsolutePath());
					}
				}

				return;
			}

			InputStream in;
			in = jarFile.getInputStream(entry);

			try {

				// Files map the same way: "abs-updates/etc/a.conf" is written to etc/a.conf under
				// the absolute folder, and missing parent folders are created first.
				File target = resolveInside(unpackLocation, entry.getName().substring(entry.getName().indexOf('/')));

				this.logger.info("Writing " + target.getAbsolutePath());

				OutputStream out;
				File containingDir = target.getParentFile();
				if (! containingDir.mkdirs() && ! containingDir.isDirectory()) {
					throw new IOException("Could not create directory: " + containingDir);
				}

				out = new BufferedOutputStream(new FileOutputStream(target));
				try {
					int len;
					// Copies until read returns -1; FileOutputStream replaces any existing target
					// from the start.
					while ((len = in.read(this.buf, 0, this.buf.length)) > -1) {
						out.write(this.buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
	}

	/**
	 * Compares canonical paths so that ".." or links cannot lead out of base. For example, "/../x"
	 * resolves beside base and throws. A target equal to base itself is accepted.
	 */
	private static File resolveInside(File base, String relativeName) throws IOException {
		final File target = new File(base, relativeName);
		final String basePath = base.getCanonicalPath();
		final String targetPath = target.getCanonicalPath();
		if (! targetPath.equals(basePath) && ! targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Entry is outside of the target directory: " + relativeName);
		}
		return target;
	}

	/**
	 * Manual run: every file in the current directory is offered as a jar and unpacked into
	 * install-dir there. The main unpack folder is then passed to ExtractJreActivity for Linux.
	 */
	public static void main(String[] args) {
		final File userDir = new File(System.getProperty("user.dir"));

		PrintLogger logger = new PrintLogger(new PrintWriter(System.out));

		UnpackJarsActivity activity = new UnpackJarsActivity(logger, Arrays.asList(userDir.listFiles()).iterator());

		File installDir = new File(userDir, "install-dir");
		installDir.mkdirs();
	    activity.setInstallDir(installDir);

		activity.perform();

		ExtractJreActivity extractJre = new ExtractJreActivity(logger, activity.getMainUnpackLocation(), Os.LINUX);
	    extractJre.setInstallDir(installDir);

	    extractJre.perform();
	}
}
