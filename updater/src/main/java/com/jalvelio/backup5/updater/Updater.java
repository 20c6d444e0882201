/*
 * Runs inside the running application as its before-update hook: it reads the install directory
 * and server type from whichever globals class is loadable, then launches the updater jar in a
 * separate JVM with install directory, update location and DL or SE as arguments. On macOS, if
 * starting that process throws, it instead unpacks the update itself, moves the bundled JRE into
 * the installation and marks the update check task as running through reflection. A static DEBUG
 * switch replaces the normal launch with one that waits for a remote debugger.
 */
package com.jalvelio.backup5.updater;

import com.jalvelio.backup5.updater.activity.ExtractJreActivity;
import com.jalvelio.backup5.updater.activity.UnpackJarsActivity;
import com.jalvelio.backup5.updater.util.Os;
import com.jalvelio.backup5.updater.util.PrintLogger;
import com.jalvelio.backup5.updater.util.UnpackJarDiscoverer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.JarFile;

public class Updater {

	private final PrintLogger logger = new PrintLogger(new PrintWriter(System.out));

	/**
	 * When true, beforeUpdate takes the debug launch, whose JVM waits for a debugger to attach
	 * before it runs.
	 */
	private static boolean DEBUG = false;

	/**
	 * The update jar's parent directory is treated as the temporary update directory and is
	 * emptied on any exception.
	 */
	public void beforeUpdate(Object service, JarFile jFile) {
		File tempDir = null;
		try {
			logger.info("In Before Update");
			
			tempDir = new File(jFile.getName()).getParentFile();

			String javaExecutable = System.getProperties().getProperty("java.home") + File.separatorChar + "bin" + File.separatorChar + "java";

			if (!tempDir.exists()) {
				logger.info("Temporary update directory does not exist!");
			}

			String jarPath = new File(jFile.getName()).getAbsolutePath();
			String path;

			// Defaults to DL; SE is chosen only when app.se reads exactly true, so a missing
			// property or any other value keeps DL. Each getGlobalProperty call throws if no
			// globals class loads, which ends in the catch below.
			String serverType = "DL";

			logger.info("Before Get Property");
			if(getGlobalProperty("app.se") != null)
			{
				if(getGlobalProperty("app.se").equals("true"))
					serverType = "SE";
			}
			logger.info("After Get Property");
			
			logger.info("Install Dir: " + getGlobalProperty("app.installdir"));
			
			
			// update1.jar stands for the whole update set, so its directory is passed and the
			// unpacker discovers every archive there; any other jar is passed as a single file.
			if (jarPath.endsWith("update1.jar")) {
				path = tempDir.getAbsolutePath();
			} else {
				path = jarPath;
			}
			if (DEBUG) {
				invokeUpdaterWithDebuggerAttached(tempDir, javaExecutable, jarPath, path, serverType);
			} else {
				invokeUpdater(javaExecutable, jarPath, path, serverType);
			}
		} catch (Exception e) {
			logger.error("Could not perform before update tasks", e);
			removeDirNoExceptions(tempDir);
		}
	}

	/**
	 * The arguments after the jar are the install dir, the update location and the server type, in
	 * the order the unpacker's main reads them. The child runs with the install directory as its
	 * working directory and is not waited for.
	 */
	private void invokeUpdater(String javaExecutable, String jarPath, String path, String serverType) throws IOException {
		String[] params = new String[] { javaExecutable,
				"-jar", jarPath, getGlobalProperty("app.installdir"), path, serverType, };

		StringBuilder builder = new StringBuilder();
		for (String param : params) {
			builder.append(param);
			builder.append(' ');
		}
		logger.info("Starting: " + builder.toString());

		try {
			Runtime.getRuntime().exec(params, null, new File(params[3]));
		}
		catch (IOException ex) {
			// A launch failure is recovered only on Mac; elsewhere, or if the JRE install fails,
			// the original IOException is passed on to beforeUpdate.
			if (Os.detect() != Os.MAC || !installUpdateJre(jarPath)) {
				throw ex;
			}
			logger.info("The application JRE was upgraded from the update bundles");
		}

	}
	
	/**
	 * Returns true only when exactly one matching JRE directory was extracted and moved into
	 * installdir/a5jre. No archives, an incomplete unpack, a failed or absent JRE, or a failed
	 * rename all return false. The activities run without an executor, so their install dir is set
	 * by hand.
	 */
	private boolean installUpdateJre(String jarPath) {
		
		logger.info("Starting JRE update");
		
		try {
			String installdir = getGlobalProperty("app.installdir");
			logger.info("Install directory " + installdir);
			UnpackJarDiscoverer discoverer = new UnpackJarDiscoverer(new File(jarPath).getParentFile());
			List<File> jarsToUnpack = discoverer.discover();
			if (jarsToUnpack.size() == 0) {
				logger.info("No JAR files to unpack");
				return false;
			}
			final UnpackJarsActivity unpackJarsActivity = new UnpackJarsActivity(logger, jarsToUnpack.iterator());
			unpackJarsActivity.setInstallDir(new File(installdir));
			logger.info("Performing UnpackJarsActivity");
			unpackJarsActivity.perform();
			if (!unpackJarsActivity.isUnpackCompleted()) {
				logger.info("UnpackJarsActivity did not complete");
				return false;
			}
			logger.info("UnpackJarsActivity complete");
			final ExtractJreActivity extractJreActivity = new ExtractJreActivity(logger, unpackJarsActivity.getMainUnpackLocation(), Os.MAC);
			extractJreActivity.setInstallDir(new File(installdir));
			logger.info("Performing ExtractJreActivity");
			extractJreActivity.perform();
			if (!extractJreActivity.isSuccessful() || !extractJreActivity.isJreAvailable()) {
				logger.info("ExtractJreActivity isSuccessful=" + Boolean.toString(extractJreActivity.isSuccessful()) + ", isJreAvailable=" + Boolean.toString(extractJreActivity.isJreAvailable()));
				return false;
			}
			logger.info("ExtractJreActivity complete and JRE is available");
			File jreContainer = new File(unpackJarsActivity.getMainUnpackLocation(), "a5jre");
			File[] jres = jreContainer.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					// Matches names made of jre followed by hyphen-separated digit groups of four,
					// two and two.
					return pathname.isDirectory() && pathname.getName().matches("jre\\d{4}-\\d{2}-\\d{2}");
				}

			});
			File jreInstallDir = new File(installdir, "a5jre");
			if (jres.length != 1) {
				logger.warn("Found " + jres.length + " JRE directories following extraction, was expecting 1");
				return false;
			}
			File jre = jres[0];
			// renameTo may fail when source and target lie on different file systems; a failure is
			// reported and not retried.
			if (!jre.renameTo(new File(jreInstallDir, jre.getName()))) {
				logger.warn("Failed to relocate update JRE [" + jre.getAbsolutePath() + "] into JRE install dir [" + jreInstallDir.getAbsolutePath() + "]");
				return false;
			}
			
			// Disable further updates by marking the update task as running
			try {
				ClassLoader cl = this.getClass().getClassLoader();
				Class<?> clazz = cl.loadClass("com.jalvelio.agentservice.update.CheckAndDownloadUpdateTask");
				Field runningField = clazz.getDeclaredField("running");
				runningField.setAccessible(true);
				// The field is static, hence get(null). A failure here is only a warning, and the
				// JRE upgrade still counts as done.
				AtomicBoolean running = AtomicBoolean.class.cast(runningField.get(null));
				running.set(true);
				logger.info("Disabled CheckAndDownloadUpdateTask");
			}
			catch(Exception ex) {
				logger.warn("Failed to disable updates following JRE upgrade");
			}

			return true;			
		}
		catch (Exception ex) {
			logger.warn("Exception during JRE update", ex);
			return false;
		}
		
	}

	/**
	 * Runs the unpacker class directly from the jar with a JDWP agent on port 8889 and suspend=y,
	 * so the child blocks until a debugger attaches. params[9] is the install dir, used as the
	 * working directory. Reading the child's stdout to its end makes beforeUpdate wait until the
	 * unpacker exits.
	 */
	private void invokeUpdaterWithDebuggerAttached(File tempDir, String javaExecutable, String jarPath, String path, String serverType) throws IOException {
		logger.info("tempdir =" + tempDir);
		logger.info("jarpath =" + jarPath);
		String[] params = new String[] {
				javaExecutable,
				"-cp",
				jarPath,
				"-Djava.library.path=.",
				"-Xdebug",
				"-Xnoagent",
				"-Djava.compiler=NONE",
				"-Xrunjdwp:transport=dt_socket,server=y,address=8889,suspend=y",
				"com.jalvelio.backup5.updater.Unpacker",
				getGlobalProperty("app.installdir"),
				path,
				serverType
		};

		Process process = Runtime.getRuntime().exec(params, null, new File(params[9]));

		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String s = reader.readLine();
		while (s != null) {
			logger.info(s);
			s = reader.readLine();
		}
	}

	/**
	 * Deletes only direct children and then the directory itself, so a non-empty subdirectory
	 * keeps the directory from being removed; errors are logged, never thrown.
	 */
	private void removeDirNoExceptions(File dir) {
		try {
			if (dir != null) {
				for (File f : dir.listFiles())
					f.delete();
				dir.delete();
			}
		} catch (Exception e) {
			logger.error("Error removing temp directory", e);
		}
	}
	
	/**
	 * Tries four globals classes in a fixed order and invokes the static getProperty(String) of
	 * the first one that loads; later classes are never consulted once one is found. Finding none,
	 * or any reflection failure, is rethrown as a RuntimeException, and getClass logs each missing
	 * class as an error along the way.
	 */
	String getGlobalProperty(String key) {
		String letsBackupGlobalsClassName = "com.letsbackup.shared.LetsBackupGlobals";
		String backup5AppGlobalsClassName = "com.jalvelio.backup5.api.settings.AppGlobals";
		String agentFrameworkApiAppGlobalsClassName = "com.jalvelio.agentframework.api.settings.AppGlobals";
		String agentFrameworkCoreAppGlobalsClassName = "com.jalvelio.agentframework.core.AppGlobals";
		
		logger.info("In getGlobalProperty");
		Method m;
		Class<?> cl;
		
		try {
			cl = getClass(agentFrameworkCoreAppGlobalsClassName);
			if (cl != null) {
				logger.info("v63 class found");
				m = cl.getDeclaredMethod("getProperty", String.class);
				return (String)m.invoke(null, key);
			}
			
			cl = getClass(agentFrameworkApiAppGlobalsClassName);
			if (cl != null) {
				logger.info("v62 class found");
				m = cl.getDeclaredMethod("getProperty", String.class);
				return (String)m.invoke(null, key);
			}
			
			cl = getClass(backup5AppGlobalsClassName);
			if (cl != null) {
				logger.info("v6 class found");
				m = cl.getDeclaredMethod("getProperty", String.class);
				return (String)m.invoke(null, key);
			}
			
			cl = getClass(letsBackupGlobalsClassName);
			if (cl != null) {
				logger.info("v4to51 class found");
				m = cl.getDeclaredMethod("getProperty", String.class);
				return (String)m.invoke(null, key);
			}
			
			logger.info("No AppGlobals class not found");
			throw new ClassNotFoundException(agentFrameworkCoreAppGlobalsClassName);
			
		} catch (Exception e) {
			logger.error("Could not get global property", e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Class.forName resolves through this class's loader; a missing class returns null instead of
	 * throwing.
	 */
	private Class<?> getClass(String className) {
		Class<?> cl;
		try {
			cl = Class.forName(className);
			return cl;
		} catch (ClassNotFoundException e) {
			logger.error("Could not find class " + className, e);
			return null;
		}
	}
}
