package com.jalvelio.agentframework.logging;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetIdUtils;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.locale.MessageBundle;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.file.DirIterator;
import com.jalvelio.util.file.DirIteratorFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * <p>Represents an implementation of a user log.</p>
 *
 */
public class UserLogImpl implements UserLog {
    private static final Logger log4j = Logger.getLogger(UserLogImpl.class);

    /**
     * The backup log file extension (including dot).
     */
    public final static String BACKUP_LOG_SUFFIX = ".log";

    /**
     * The restore log file extension (including dot).
     */
    public final static String RESTORE_LOG_SUFFIX = ".rlog";

    /**
     * The health check log file extension (including dot).
     */
    public final static String HEALTH_CHECK_SUFFIX = ".hlog";

    /**
     * Local error message prefix string tag - L_Error.
     */
    public final static String ERROR_TAG = "L_Error";

    /**
     * Local message prefix string tag - L_Message.
     */
    public final static String MESSAGE_TAG = "L_Message";

    /**
     * Local warning prefix string tag - L_Warning.
     */
    public final static String WARNING_TAG = "L_Warning";

    private final boolean flushOnLog;
    private final Writer fw;
    private final StringBuffer sbuf;
    private final DateFormat timestampFormat;
    private final String localErrorPrefix;
    private final String localWarningPrefix;
    private final String localMessagePrefix;
    private boolean closed;

    /**
     * <p>Constructs a new instance.</p>
     *
     * @param mainMessages
     *            Main message bundle.
     * @param logMessages
     *            Log message bundle.
     * @param setting
     *            User settings.
     * @param logDate
     *            Date of the log in local time (to calculate log file name).
     * @param logFileExt
     *            Log file extension (e.g. .log or .rlog or .hlog).
     *
     * @throws IOException
     */
    public UserLogImpl(
                       final MessageBundle mainMessages,
                       final MessageBundle logMessages,
                       final UserSettings setting,
                       final Date logDate,
                       final String logFileExt) throws IOException {
        this(mainMessages, logMessages, setting, BackupSetIdUtils.getDefaultInstance(), logDate, logFileExt);
    }

    /**
     * <p>Constructs a new instance.</p>
     *
     * @param mainMessages
     *            Main message bundle.
     * @param logMessages
     *            Log message bundle.
     * @param setting
     *            User settings.
     * @param logDate
     *            Date of the log in local time (to calculate log file name).
     * @param logFileExt
     *            Log file extension (e.g. .log or .rlog or .hlog).
     * @param backupSet
     *            The backup set.
     *
     * @throws IOException
     */
    public UserLogImpl(
                       final MessageBundle mainMessages,
                       final MessageBundle logMessages,
                       final UserSettings setting,
                       final BackupSetId backupSet,
                       final Date logDate,
                       final String logFileExt) throws IOException {

        this.localErrorPrefix = logMessages.getString(ERROR_TAG);
        this.localWarningPrefix = logMessages.getString(WARNING_TAG);
        this.localMessagePrefix = logMessages.getString(MESSAGE_TAG);

        this.sbuf = new StringBuffer();

        // A null backup set falls back to the default set, whose logs go straight into the common
        // log directory.
        final BackupSetId validBackupSet = (backupSet != null ? backupSet : BackupSetIdUtils.getDefaultInstance());

        final File logDir = getLogDir(setting, validBackupSet);
        // If mkdirs fails, the FileOutputStream below throws FileNotFoundException, which leaves
        // the constructor as an IOException.
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        final File logFile = getLogFile(logDir, logDate, logFileExt);
        // FileOutputStream truncates an existing file, so a second log with the same extension
        // created in the same second overwrites the first. The encoding is fixed to UTF-8 rather
        // than the platform default.
        this.fw = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(logFile)), "UTF-8");

        this.closed = false;

        this.timestampFormat = getTimestampFormat(mainMessages, setting);

        // With LOG_FLUSH off (the default), messages and warnings stay buffered until flush, close
        // or the next error. logError always flushes.
        this.flushOnLog = setting.getBoolean(UserSetting.LOG_FLUSH.getKey(), false);
    }

    /**
     * Falls back to the medium time format when the resource lookup or the SimpleDateFormat
     * pattern throws.
     */
    private DateFormat getTimestampFormat(final MessageBundle mainMessages,
                                          final UserSettings setting) {
        try {
            final String resourceString = mainMessages.getString((setting.getBoolean(UserSetting.LOG_INCLUDEDATE.getKey(),
                    false) ? "log_date_time_format" : "log_time_format"));
            return new SimpleDateFormat(resourceString);
        } catch (final Exception e) {
            return DateFormat.getTimeInstance(DateFormat.MEDIUM);
        }
    }

    /**
     * <p>Gets the log file directory for the given backup set.</p>
     *
     * @param setting
     *            User settings.
     * @param backupSetId
     *            The backup set.
     * @return The log file directory.
     */
    public static File getLogDir(final UserSettings setting, final BackupSetId backupSetId) {
        final String commonLogDir = UserSetting.LOG_DIR.getString(setting);

        final File logDir;

        // Non-default sets get a subdirectory named by their GUID. deleteOlderThan only descends
        // into subdirectories whose names parse as a UUID.
        if ((backupSetId != null) && !backupSetId.isDefaultBackupSet()) {
            logDir = new File(commonLogDir, backupSetId.getGUID().toString());
        } else {
            logDir = new File(commonLogDir);
        }

        return logDir;
    }

    /**
     * <p>Gets a log file in the given log file directory.</p>
     *
     * @param logDir
     *            The log file directory.
     * @param logDate
     *            Date of the log.
     * @param logFileExt
     *            Log file extension (e.g. .log or .rlog or .hlog).
     * @return The log file.
     */
    public static File getLogFile(final File logDir, final Date logDate, final String logFileExt) {
        // The file name is 14 digits from year to second in the local time zone, so lexical order
        // matches chronological order. A new formatter is made per call, so this static method
        // shares no SimpleDateFormat state between threads.
        final SimpleDateFormat longFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        final String dateStr = longFormat.format(logDate);
        return new File(logDir, dateStr + logFileExt);
    }

    /**
     * <p>Deletes the old log files that are 'older than N days' old.</p>
     *
     * @param days
     *            Log older than this many days is deleted.
     * @throws IOException
     */
    public static void deleteOlderThan(final int days) throws IOException {
        // This is 86,400,000 ms, which fits in an int without overflow.
        final long millisInDay = 24 * 60 * 60 * 1000;
        final File logDir = Files.getFile(Files.LOG_DIR);
        // All three suffixes (.log, .rlog, .hlog) end in "log", which this pattern relies on to
        // select them.
        DirIterator it = DirIteratorFactory.createIterator(logDir.getAbsolutePath(), "*.*log", false);
        try {
            while (it.hasMoreFiles()) {
                final File f = it.nextFile().getFile();
                if (f.isFile()) {
                    final Date modifiedDate = new Date(f.lastModified());
                    final Date now = new Date();
                    // A double keeps fractional days, so with days = 3 a file 3.5 days old is
                    // deleted. A file dated in the future has a negative delta and is kept.
                    final double delta = now.getTime() - modifiedDate.getTime();
                    if (delta / millisInDay > days) {
                        // The delete result is ignored, and a file that fails to delete is retried
                        // on the next run.
                        f.delete();
                    }
                }
            }
        } finally {
            it.close();
        }
        // The second pass covers the per-backup-set subdirectories made by getLogDir.
        it = DirIteratorFactory.createIterator(logDir.getAbsolutePath(), "*", false);
        try {
            while (it.hasMoreFiles()) {
                final File dir = it.nextFile().getFile();

                if (!dir.isDirectory()) {
                    continue;
                }

                // Check if the subdirectory name is a valid GUID.
                try {
                    // Directories not named as a UUID are left alone, along with their contents.
                    UUID.fromString(dir.getName());
                } catch (final IllegalArgumentException iae) {
                    continue;
                }

                final DirIterator bsit = DirIteratorFactory.createIterator(dir.getAbsolutePath(), "*.*log", false);
                try {
                    while (bsit.hasMoreFiles()) {
                        final File f = bsit.nextFile().getFile();
                        if (f.isFile()) {
                            final Date modifiedDate = new Date(f.lastModified());
                            final Date now = new Date();
                            final double delta = now.getTime() - modifiedDate.getTime();
                            if (delta / millisInDay > days) {
                                f.delete();
                            }
                        }
                    }
                } finally {
                    bsit.close();
                }

                // A directory is removed only once it is empty after the purge. If list() returns
                // null, a delete is still attempted, and File.delete cannot remove a non-empty
                // directory.
                final String[] contents = dir.list();
                if ((contents == null) || (contents.length == 0)) {
                    dir.delete();
                }
            }
        } finally {
            it.close();
        }
    }

    @Override
    public void close() {
        // Close is idempotent. closed is set only after a successful close, so a failed close can
        // be attempted again, for example from finalize.
        if (this.closed) {
            return;
        }
        try {
            this.fw.flush();
            this.fw.close();
            this.closed = true;
        } catch (final InterruptedIOException ex) {
            log4j.debug("Closing log interrupted.", ex);
            Thread.currentThread().interrupt();
        } catch (final IOException io) {
            log4j.debug("IOException", io);
        }
    }

    @Override
    public synchronized void flush() {
        try {
            this.fw.flush();
        } catch (final InterruptedIOException ex) {
            log4j.debug("Flushing log interrupted.", ex);
            Thread.currentThread().interrupt();
        } catch (final IOException io) {
            log4j.debug("IOException", io);
        }
    }

    @Override
    public final void logError(final String message) {
        logError(message, null);
    }

    @Override
    public final synchronized void logError(final String message, final Throwable throwable) {
        // The shared buffer is reset per line and guarded by the method's lock. Each line reads
        // "<prefix> <timestamp> <message>".
        this.sbuf.setLength(0);
        this.sbuf.append(this.localErrorPrefix);
        this.sbuf.append(" ");
        this.sbuf.append(this.timestampFormat.format(new Date()));
        this.sbuf.append(" ");
        this.sbuf.append(message);
        writeln(this.sbuf.toString());

        // The stack trace goes only to log4j, never into the user log file. A server edition
        // running as a service sends it to the "errorlog" logger instead.
        if (throwable != null) {
            if (Manager.isServerEdition() && (System.getProperty("a5bp.service") != null)) {
                // Running as a service: write the exception to the errorlog logger.
                final Logger logger = Logger.getLogger("errorlog");
                logger.error(message, throwable);
            } else {
                log4j.warn("Exception", throwable);
            }
        }

        // Errors are flushed at once whatever flushOnLog says. The closed check skips flushing a
        // writer that has already been closed.
        try {
            if (!this.closed) {
                this.fw.flush();
            }
        } catch (final InterruptedIOException ex) {
            log4j.debug("Flushing log interrupted.", ex);
            Thread.currentThread().interrupt();
        } catch (final IOException io) {
            log4j.debug("IOException", io);
        }
    }

    @Override
    public final synchronized void logMessage(final String message) {
        this.sbuf.setLength(0);
        this.sbuf.append(this.localMessagePrefix);
        this.sbuf.append(" ");
        this.sbuf.append(this.timestampFormat.format(new Date()));
        this.sbuf.append(" ");
        this.sbuf.append(message);
        writeln(this.sbuf.toString());
    }

    @Override
    public final synchronized void logWarning(final String message) {
        this.sbuf.setLength(0);
        this.sbuf.append(this.localWarningPrefix);
        this.sbuf.append(" ");
        this.sbuf.append(this.timestampFormat.format(new Date()));
        this.sbuf.append(" ");
        this.sbuf.append(message);
        writeln(this.sbuf.toString());
    }

    private void writeln(final String line) {
        // Lines written after close are dropped silently.
        if (this.closed) {
            return;
        }
        try {
            this.fw.write(line);
            // CRLF is used on every platform.
            this.fw.write("\r\n");
            if (this.flushOnLog) {
                this.fw.flush();
            }
        } catch (final InterruptedIOException ex) {
            log4j.debug("Writing log message interrupted.", ex);
            Thread.currentThread().interrupt();
        } catch (final IOException io) {
            log4j.debug("IOException", io);
        }
    }

    /**
     * <p>Called when the instance is scheduled to be garbage collected.</p>
     *
     * @throws Throwable
     *             The finalizing failed.
     */
    @Override
    protected void finalize() throws Throwable {
        // Closing here gets buffered lines onto disk when a log is never closed explicitly.
        try {
            close();
        } finally {
            super.finalize();
        }
    }
}
