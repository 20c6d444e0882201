/*
 * Applies a downloaded update to an installation: main checks privileges, then stopUpdateStart
 * stops the GUI and services, unpacks the update archives, optionally swaps in a validated JRE,
 * replaces library and installation files, edits service.properties and restarts services. Each
 * step is an AbstractUpdaterActivity run through performActivity, which gives it the install
 * directory and this executor before calling perform and returns it so its outcome can be read.
 * Before any file is touched, a signed cleanup list naming the update location is written into the
 * install directory; when privileges are refused the update is deleted instead. Failures are
 * logged and mostly end the sequence quietly rather than propagate.
 */
package com.jalvelio.backup5.updater;

import com.jalvelio.backup5.updater.activity.AbstractUpdaterActivity;
import com.jalvelio.backup5.updater.activity.ActivityExecutor;
import com.jalvelio.backup5.updater.activity.ApplyDeleteListActivity;
import com.jalvelio.backup5.updater.activity.ExtractJreActivity;
import com.jalvelio.backup5.updater.activity.ReplaceAbsFilesActivity;
import com.jalvelio.backup5.updater.activity.ReplaceInstallDirActivity;
import com.jalvelio.backup5.updater.activity.ServiceLifeCycleActivity;
import com.jalvelio.backup5.updater.activity.UnpackJarsActivity;
import com.jalvelio.backup5.updater.activity.UpdatePropertiesActivity;
import com.jalvelio.backup5.updater.activity.ValidateJreActivity;
import com.jalvelio.backup5.updater.mac.MacMonitor;
import com.jalvelio.backup5.updater.mac.MacUserFileCreation;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.LoggerFactory;
import com.jalvelio.backup5.updater.util.Operation;
import com.jalvelio.backup5.updater.util.Os;
import com.jalvelio.backup5.updater.util.PrintLogger;
import com.jalvelio.backup5.updater.util.UnpackJarDiscoverer;
import com.jalvelio.backup5.updater.util.Util;
import com.jalvelio.backup5.updater.win.KillWindowsGuiActivity;
import com.jalvelio.backup5.updater.win.WinPluginLifeCycleActivity;
import com.jalvelio.backup5.updater.win.WindowsUpdateToolkit;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Provides a location indepdent entrypoint for the unpacker
 * 
 * 
 * @see com.jalvelio.backup5.updater.Unpacker#main(String[])
 */
public class Unpacker implements ActivityExecutor {

    /**
     * Root of the installation; every activity is pointed here, and lib/, service.properties,
     * updater-cleanup.list and the *.tmp cleanup are all resolved against it.
     */
    private final File installDir;

    /**
     * Shared with every activity; stopUpdateStart closes it in its finally block, so it should not
     * be relied on for further logging once that call returns.
     */
    private final Logger logger;

    /**
     * args[0] - client directory or Backup5 home directory
     * args[1] - update file location
     * 
     * @param args
     */
    public static void main(String[] args) {
        // args[0] and args[1] are required, and fewer arguments throw before any logger exists.
        // Only an exact third argument "DL" selects the non-SE setup: {dir, upd, "DL"} gives isSE
        // false, while {dir, upd} or {dir, upd, "SE"} keep it true.
        final String clientInstallDir = args[0];
        final File updateDirOrFile = new File(args[1]);
        boolean isSE = true;
        if (args.length == 3 && args[2].equals("DL")) {
            isSE = false;
        }
        final File installDir = new File(clientInstallDir);
        Logger logger = new PrintLogger(new PrintWriter(System.out)); // Just log
        // to
        // stdout
        // on
        // exception

        // init the logging
        try {
            // If the factory or the logger cannot be built, the error goes to the stdout logger
            // and no update step is attempted at all.
            final LoggerFactory loggerFactory = new LoggerFactory(installDir);
            logger = loggerFactory.createLogger();
        } catch (Throwable ex) {
            logger.error("Could not create logger factory", ex);
            return;
        }

        try {
            final Unpacker unpacker = new Unpacker(installDir, logger);
            // Without admin rights the update files are removed rather than left in place for
            // another attempt.
            if (unpacker.hasAdminPrivileges()) {
                unpacker.stopUpdateStart(updateDirOrFile, isSE);
            } else {
                unpacker.abort(updateDirOrFile);
            }
        } catch (Throwable ex) {
            logger.error("Could not unpack update", ex);
        } finally {
            logger.close();
        }
    }

    public Unpacker(File installDir, Logger logger) {
        this.installDir = installDir;
        this.logger = logger;
    }

    /**
     * Works depth-first because File.delete fails on a non-empty directory, so children must go
     * before their parent. A plain file skips the loop and is deleted directly. Failures are only
     * logged, so a partly deleted tree can remain without any error being raised.
     */
    void deleteFileOrDirRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (null != files) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteFileOrDirRecursively(file);
                    } else if (!file.delete()) {
                        logger.warn("Failed to delete file: " + file.getAbsolutePath());
                    } else {
                        logger.info("Deleted: " + file.getAbsolutePath());
                    }
                }
            }
        }
        if (!dir.delete()) {
            logger.warn("Failed to delete directory: " + dir.getAbsolutePath());
        } else {
            logger.info("Deleted: " + dir.getAbsolutePath());
        }
    }

    /**
     * Discards the update and then records its path in the cleanup list; both steps log their
     * failures instead of throwing.
     */
    void abort(File updateDirOrFile) {

        logger.error("Update aborted try to delete update zip files and write cleanup script");

        deleteFileOrDirRecursively(updateDirOrFile);

        try {
            writeCleanupList(updateDirOrFile);
        } catch (Exception e) {
            logger.error("Could not write cleanup list to " + updateDirOrFile.getAbsolutePath(), e);
        }

    }

    /**
     * Only macOS is actually checked; every other Os value, UNKNOWN included, passes. On Mac the
     * output of the groups command must contain the substring admin, and any failure to run it
     * counts as no privileges.
     */
    public boolean hasAdminPrivileges() {
        try {
            Os osId = Os.detect();
            if (osId == Os.MAC) {
                logger.info("check if mac user is in the admin group");

                if (!Util.exec(logger, "groups").getOutput().contains("admin")) {
                    logger.error("Cannot update Mac if the user is not in the admin group");
                    return false;
                }
            }
            logger.info("user is in the admin group - continue unpacking files..");
            return true;
        } catch (Exception e) {
            logger.error("Could not verify admin privileges", e);
            return false;
        }
    }

    /**
     * Returns early, before any service is stopped, when no update archives are found, when the OS
     * is UNKNOWN, or when the Windows GUI cannot be stopped.
     */
    public void stopUpdateStart(File updateDirOrFile, boolean isSE) {

        UnpackJarDiscoverer discoverer = new UnpackJarDiscoverer(updateDirOrFile);
        List<File> jarsToUnpack = discoverer.discover();

        if (jarsToUnpack == null || jarsToUnpack.size() == 0) {
            logger.error("No update files to unpack. Quitting...");
            return;
        }

        logger.info("Writing cleanup script");
        try {
            // Written before any service is stopped, so the update location is recorded even if a
            // later step fails; a failure here does not stop the update.
            writeCleanupList(updateDirOrFile);
        } catch (Exception e) {
            logger.error("Could not write cleanup list", e);
        }

        final Os osId = Os.detect();
        if (osId == Os.UNKNOWN) {
            logger.info("Os not supported, aborting update");
            return;
        }

        // Built on every OS because ServiceLifeCycleActivity takes it whatever the platform.
        final WindowsUpdateToolkit windowsUpdateToolkit = new WindowsUpdateToolkit(installDir, logger);
        if (osId == Os.WINDOWS) {
            // stop GUI
            final KillWindowsGuiActivity activity = new KillWindowsGuiActivity(logger, windowsUpdateToolkit);
            performActivity(activity);
            if (!activity.isSuccess()) {
                logger.error("Could not to stop GUI, aborting update");
                return;
            }
        }

        try {
            // Stop services
            logger.info("Stopping Services");

            // This same instance is later switched to START, so it keeps the settings it used for
            // stopping. If stopping fails nothing else runs, but the finally block still logs Done
            // and closes the logger.
            final ServiceLifeCycleActivity activity = new ServiceLifeCycleActivity(logger, windowsUpdateToolkit, isSE,
                    osId);
            activity.setAction(ServiceLifeCycleActivity.Action.STOP);
            performActivity(activity);
            if (!activity.isSuccess())
                return;

            if (osId == Os.MAC) {
                try {
                    // A failure to kill the monitor is logged and the update continues.
                    new MacMonitor(logger).killTree();
                } catch (Exception e) {
                    logger.error("Could ont stop MAC monitor", e);
                }
                performActivity(new MacUserFileCreation(logger));
            }

            if (osId == Os.WINDOWS) {
                // UNINIT here and INIT further down bracket the file replacement on Windows.
                performActivity(new WinPluginLifeCycleActivity(logger, WinPluginLifeCycleActivity.Action.UNINIT));
            }

            // Its exceptions are caught inside it, so the properties update, temp cleanup and
            // restart below still run even if unpacking or replacement failed.
            unpackAndReplace(jarsToUnpack, osId);

            performActivity(new UpdatePropertiesActivity(logger));

            doTempFileCleanup();

            if (osId == Os.WINDOWS) {
                performActivity(new WinPluginLifeCycleActivity(logger, WinPluginLifeCycleActivity.Action.INIT));
            }

            logger.info("Starting Services...");
            // Services are started whatever the outcome of unpackAndReplace, so they come back up
            // on the old files if no replacement took place.
            activity.setAction(ServiceLifeCycleActivity.Action.START);
            performActivity(activity);

            if (osId == Os.MAC) {
                MacMonitor macMonitor = new MacMonitor(logger);
                try {
                    logger.info("Setting monitor permissions");
                    // Permissions are set before the monitor starts; a failure here is only a
                    // warning, and starting the monitor is still attempted.
                    macMonitor.setPermissions();
                } catch (Exception e) {
                    logger.warn("Could not set MAC monitor permissions", e);
                }
                try {
                    logger.info("Starting the monitor");
                    macMonitor.start();
                } catch (Exception e) {
                    logger.error("Could not start MAC monitor", e);
                }
            }

        } catch (Exception e) {
            logger.error("Could not stop services", e);
        } finally {
            logger.info("Done");
            logger.close();
        }
    }

    /**
     * Collects the bare file names of jar entries under updates/lib, e.g. entry updates/lib/x.jar
     * adds x.jar. Names from all archives are merged, so a jar present in two archives appears
     * twice. Any archive that cannot be opened throws, and no list is returned.
     */
    public List<String> getLibNamesFromArchives(List<File> jarsToUnpack) throws IOException {
        ArrayList<String> result = new ArrayList<String>();
        for (File f : jarsToUnpack) {
            JarFile jarFile = new JarFile(f);
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                if (entryName.startsWith("updates/lib") && entryName.endsWith("jar")) {
                    String filename = new File(entryName).getName();
                    result.add(filename);
                }
            }
        }
        return result;
    }

    /**
     * Keeps only those files in installDir/lib whose exact, case-sensitive name is in the list and
     * deletes everything else there. A missing or unlistable lib directory is a no-op.
     * Subdirectories are also passed to delete, which fails with a warning if they are not empty.
     */
    public void deleteUnusedLibs(List<String> libsToBeCopied) {
        File libDir = new File(installDir, "lib");
        if (!libDir.exists()) return;
        File[] files = libDir.listFiles();
        if (files == null) return;

        for (File f : files) {
            if (!libsToBeCopied.contains(f.getName())) {
                logger.info("Delete unused library " + f.getName());
                if (!f.delete()) {
                    logger.warn("Could not delete library file " + f.getName());
                }
            }
        }
    }

    /**
     * The lib names are read from the archives before unpacking so that deleteUnusedLibs has a
     * list to compare against. Each stage is gated on the one before: an incomplete unpack, a
     * failed JRE extraction or an invalid new JRE stops here and leaves the installation as it
     * was. Any exception is logged and swallowed.
     */
    private void unpackAndReplace(List<File> jarsToUnpack, Os operatingSystem) {
        try {
            List<String> libsToBeCopied = getLibNamesFromArchives(jarsToUnpack);
            // unpack
            logger.info("Unpacking...");
            final UnpackJarsActivity unpackJarsActivity = new UnpackJarsActivity(logger, jarsToUnpack.iterator());
            performActivity(unpackJarsActivity);

            if (unpackJarsActivity.isUnpackCompleted()) {
                logger.info("Unpack successful");

                final File mainFilesDir = unpackJarsActivity.getMainUnpackLocation();
                logger.info("About to extract JRE if a new one is available...");
                final ExtractJreActivity extractJreActivity = new ExtractJreActivity(logger, mainFilesDir, operatingSystem);
                performActivity(extractJreActivity);
                if (extractJreActivity.isSuccessful()) {
                    boolean continueWithUpdate = true;
                    // Validation runs only when the update carried a new JRE; with none,
                    // continueWithUpdate stays true.
                    if (extractJreActivity.isJreAvailable()) {
                        final ValidateJreActivity validateJre = new ValidateJreActivity(logger, mainFilesDir, "a5jre",
                                operatingSystem);
                        performActivity(validateJre);
                        continueWithUpdate = validateJre.isValid();
                    }

                    if (continueWithUpdate) {
                        // Library cleanup runs only when the archives ship a5service.jar;
                        // otherwise the old libs and the root jars are kept.
                        if (libsToBeCopied.contains("a5service.jar")) {
                            logger.info("Client service update detected");

                            logger.info("Deleting files in delete list");
                            performActivity(new ApplyDeleteListActivity(logger));

                            logger.info("Delete lib jars from pre 7.0.3 in the root directory");
                            Util.deleteFilesWithExtension(installDir, "jar", logger);

                            logger.info("Deleting unused libs");
                            deleteUnusedLibs(libsToBeCopied);

                        } else {
                            logger.info("Client service update not detected, skipping section");
                        }

                        // replace install dir files
                        logger.info("Replacing installation directory files");
                        performActivity(new ReplaceInstallDirActivity(logger, mainFilesDir, operatingSystem));

                        // replace abs positioned files
                        logger.info("Replacing absolute positioned files");

                        performActivity(new ReplaceAbsFilesActivity(logger, unpackJarsActivity.getAbsUnpackLocation(),
                                operatingSystem));

                        logger.info("Removing temporary unpack directory");
                        // Removed only after both replace activities have read from their unpack
                        // locations.
                        Util.deleteDir(unpackJarsActivity.getUnpackRootLocation());

                        logger.info("Modifying local files...");
                        modifyPropertyFiles();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Could not unpack update and replace installation files", e);
        }
    }

    void writeCleanupList(File updateDirOrFile) {
        if (!updateDirOrFile.exists())
            return;

        final String list = String.format("%s\r\n", updateDirOrFile.getAbsolutePath());
        try {
            final String signature = createSignatureCleanList(list);
            final Date date = new Date();
            final String text = String.format("# Updater cleanup list generated on %s at %s\r\n%s# %s",
                    new SimpleDateFormat("yyyy-MM-dd").format(date), new SimpleDateFormat("HH:mm:ss").format(date), list,
                    signature);
            logger.info("generating cleanup list: updater-cleanup.list");
            Util.writeTextFile(new File(installDir, "updater-cleanup.list"), text, logger);
        } catch (NoSuchAlgorithmException ex) {
            logger.error("Could not create signature for cleanup list", ex);
        } catch (UnsupportedEncodingException ex) {
            logger.error("Could not sign cleanup list", ex);
        }
    }

    /**
     * Uppercase hexadecimal digits indexed by a 4-bit value.
     */
    private static final char[] DIGITS_UPPER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F' };

    /**
     * Emits two characters per byte, high nibble first. Masking with 0xF0 before the unsigned
     * shift handles negative bytes: (byte)0xAF is -81, 0xF0 & -81 is 0xA0, and shifting gives 10,
     * so 'A'; 0x0F & -81 is 15, so 'F'. An empty array yields an empty string.
     */
    static String toHexArray(byte[] data) {
        final int length = data.length;
        final char[] out = new char[length << 1];

        for (int i = 0, j = 0; i < length; i++) {
            out[j++] = DIGITS_UPPER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_UPPER[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * Feeds MD5 the fixed salt bytes and then the UTF-8 text, returning the 16-byte digest as 32
     * uppercase hex characters; the same text always yields the same signature, which is what
     * binds the path line to its # line.
     */
    static String createSignatureCleanList(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // salt (placeholder)
        digest.update(new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });
        digest.update(text.getBytes("UTF8"));

        byte[] hash = digest.digest();
        return toHexArray(hash);
    }

    /*
     * Delete files ending in '.tmp'
     */
    private void doTempFileCleanup() {
        logger.info("Deleting any *.tmp files in client folder");
        try {
            // Scans only the top level of installDir; any name ending in .tmp matches, whether
            // file or directory, and a non-empty directory fails to delete with a warning.
            File[] files = installDir.listFiles(new FilenameFilter() {

                public boolean accept(File dir, String name) {
                    return name.endsWith(".tmp");
                }

            });

            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (!file.delete()) {
                    logger.warn("Could not delete temporary file " + file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            logger.error("Could not cleanup temporary files", e);
        }
    }

    private void modifyPropertyFiles() {

        modifyPropertiesFile("service.properties", new Operation<Properties>() {

            public void perform(Properties props) {
                // setProperty replaces any existing extra-params value rather than appending to
                // it.
                props.setProperty("extra-params", "-Dcom.jacob.autogc=true");
            }

        });

    }

    /**
     * Read, change, write: the operation edits the loaded Properties in place, and the whole set
     * is written back with the comment Updated plus the current HH:mm:ss.SSS time.
     */
    private void modifyPropertiesFile(String filename, Operation<Properties> updateOperation) {
        DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");
        String now = TIME_FORMAT.format(new Date());
        File target = new File(installDir, filename);
        Properties props = Util.readProps(target, logger);
        updateOperation.perform(props);
        Util.writeProps(logger, target, props, "Updated " + now);
    }

    /**
     * The install dir and executor are set before perform, so every activity works on this
     * installation and can run nested activities through this executor. Returning the same typed
     * instance lets callers read results such as isSuccess straight after the call.
     */
    public <T extends AbstractUpdaterActivity> T performActivity(T updateActivity) {
        if (updateActivity == null)
            throw new IllegalArgumentException("updateActivity cannot be null");
        updateActivity.setInstallDir(installDir);
        updateActivity.setActivityExecutor(this);
        updateActivity.perform();
        return updateActivity;
    }

}
