/*
 * Holds the fallback value for each agent setting as a public static constant, all computed once
 * when the class initializes. Most are literals, but directory paths are resolved from templates
 * through resolveTemplatePath. Several sizing, port and database values branch on
 * Manager.isServerEdition(), so they are fixed by whatever that returns when the class is first
 * used. Because static fields initialize top to bottom, anything these initializers call must
 * already be set when they run.
 */
package com.jalvelio.agentframework.settings;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.tasks.TaskResultStatus;
import com.jalvelio.util.file.TemplatePath;
import com.jalvelio.util.net.Proxy;
import com.jalvelio.util.type.Cast;
import com.jalvelio.util.type.HourMinute;

import java.util.Date;

import org.apache.log4j.Logger;

public final class Defaults {

    /**
     * Declared before every field that calls resolveTemplatePath: static fields initialize in text
     * order, so if this were moved below them a failing resolution would call error() on a
     * still-null logger and become an ExceptionInInitializerError.
     */
    private static Logger log4j = Logger.getLogger(Defaults.class);

    /**
     * Turns a template such as "${logdir}" into an absolute path via Cast and TemplatePath. On any
     * exception it logs the template and returns it unchanged, so a resolution failure does not
     * abort class loading, and the constant then holds the raw template text.
     */
    private static String resolveTemplatePath(String sTemplatePath) {
        String result;
        try {
            result = Cast.cast(sTemplatePath, TemplatePath.class).getAbsolutePath();
        } catch (Exception e) {
            log4j.error("Could not resolve template path " + sTemplatePath);
            result = sTemplatePath;
        }
        return result;
    }

    /**
     * Built from millisecond 0, the epoch instant.
     */
    public static final Date UNDEFINED_DATE = new Date(0);
    /**
     * 60 * 1000 = 60,000, inside the bounds declared next: 3,000 minimum and 10 * 60 * 1000 =
     * 600,000 maximum.
     */
    public static final int CONNECTION_RETRIES_DURATION_DEFAULT = 60 * 1000;
    public static final int CONNECTION_RETRIES_DURATION_MIN = 3000;
    public static final int CONNECTION_RETRIES_DURATION_MAX = 10 * 60 * 1000;
    /**
     * The default of 60,000 sits within the 10 * 1000 = 10,000 minimum and the 10 * 1000 * 1000 =
     * 10,000,000 maximum declared next; all three products fit easily in an int.
     */
    public static final int CONNECTION_SOCKET_TIMEOUT_DEFAULT = 60 * 1000;
    public static final int CONNECTION_SOCKET_TIMEOUT_MIN = 10 * 1000;
    public static final int CONNECTION_SOCKET_TIMEOUT_MAX = 10 * 1000 * 1000;
    public static final boolean BACKUP_ALWAYS_CONNECT = true;
    public static final boolean BACKUP_ENABLE_RANDOMIZE_TRANSFER_TIME = true;
    public static final boolean BACKUP_ENABLE_VSS = true;
    public static final boolean BACKUP_FINISH_COMPRESSION = false;
    public static final int BACKUP_MAX_RETRY = 4;
    public static final int CONNECTION_RETRIES_DELAY = 60 * 1000;
    public static final boolean CONNECTION_SSL_ENCRYPTION_ENABLED = true;
    public static final int CONNECTION_TIMEOUT = 60 * 1000;
    public static final boolean MULTIPLE_BACKUPSET_ALLOW = true;
    public static final int BACKUP_ACCOUNT_HARD_LIMIT = 0;
    public static final int BACKUP_ACCOUNT_LIMIT = 0;
    public static final long BACKUP_CACHE_CLEANUP_DATE = -1;
    /**
     * Resolved at class load from the "${cachedir}" template; if resolution fails, the literal
     * template string is kept, as for the other resolveTemplatePath fields.
     */
    public static final String BACKUP_CACHE_DIR = resolveTemplatePath("${cachedir}");
    public static final boolean BACKUP_ENABLE_BACKUPAPI = false;
    public static final boolean BACKUP_ENABLE_CHANGEJOURNAL = false;
    public static final boolean BACKUP_ENABLE_JUNCTIONPOINTS = false;
    public static final String BACKUP_EXCLUSION_DATE_SPEC = "";
    public static final String BACKUP_EXCLUSION_FILTERS_SPEC = "";
    public static final String BACKUP_EXCLUSION_FOLDERS_SPEC = "";
    public static final long BACKUP_FREESPACE_THRESHOLD = 50;
    public static final long BACKUP_LAST_CREATED = -1;
    public static final long BACKUP_LAST_DURATION = -1;
    public static final TaskResultStatus BACKUP_LAST_STATUS = TaskResultStatus.SUCCESS;
    public static final int BACKUP_MEMORY_LAST_EVENTID = -1;
    public static final long BACKUP_MEMORY_LAST_FREE = 0;
    public static final long BACKUP_MEMORY_LAST_MAX = 0;
    public static final long BACKUP_MEMORY_LAST_TOTAL = 0;
    public static final int BACKUP_MEMORY_LAST_TOTAL_EVENTID = -1;
    public static final long BACKUP_MEMORY_MAX_FREE = 0;
    public static final int BACKUP_MEMORY_MAX_FREE_EVENTID = -1;
    public static final long BACKUP_MEMORY_MAX_MAX = 0;
    public static final long BACKUP_MEMORY_MAX_TOTAL = 0;
    public static final int BACKUP_MEMORY_MAX_TOTAL_EVENTID = -1;
    public static final int BACKUP_RESUME_PROMPT_TIMEOUT = 30;
    public static final boolean BACKUP_RETRY_FAILED = false;
    public static final long BACKUP_SIZE = 0;
    public static final long BACKUP_TESTFILE_SIZE = 200;
    public static final String BACKUP_TOBACKUP_DIR = resolveTemplatePath("${installdir}/toBackup");
    public static final boolean SCHEDULER_ACTIVE = true;
    public static final boolean SCHEDULER_ADVANCEDSCHEDULE = false;
    public static final int SCHEDULER_DAYSWARNING = 4;
    public static final boolean SCHEDULER_DISPLAYWARNING = false;
    /**
     * Parsed from "19h00" during class initialization, so an exception from HourMinute.valueOf
     * would surface as an initialization error of Defaults itself.
     */
    public static final HourMinute SCHEDULER_TIME = HourMinute.valueOf("19h00");
    public static final String BACKUP_THROTTLE_LIMITS = "";
    public static final String BACKUP_THROTTLE_SCHEDULE = "1,64,AC4AAAAGFAI4ABQCBhQCOAAUAgYUAjgAFAIGFAI4ABQCBhQCOAAUAgJgAQJgAQ==";
    public static final int BACKUP_THROTTLE_SLOTLENGTH = 60;
    public static final Proxy CONNECTION_PROXY = Proxy.valueOf("");
    public static final String CONNECTION_SLAVE_NS = "";
    public static final int CONNECTION_SPEEDTEST_TIMESPAN = 10000;
    public static final boolean CONNECTION_USE_DEFAULT_PROXY = true;
    public static final boolean ROOTCA_USED = false;
    public static final int BACKUP_CACHE_TIME = 20;
    public static final boolean BACKUP_MINIMIZE_DISKUSAGE = false;
    public static final int BACKUP_TXQUEUE_CAPACITY = 10;
    public static final int TASKS_REPO_PATH = 10;
    public static final boolean BACKUP_WARN_WHEN_EMPTY = true;
    public static final boolean JALVELIO_LOG_DEBUG = false;
    public static final boolean LOG_DELETEOLD = false;
    public static final int LOG_DELETEOLD_DAYS = 30;
    public static final String LOG_DIR = resolveTemplatePath("${logdir}");
    public static final boolean LOG_FLUSH = false;
    public static final boolean LOG_INCLUDEDATE = false;
    public static final String LOG_LEVEL = "FINE";
    public static final int LOG_TRANSFER_LIMIT = 15;
    public static final boolean LOG_VERBOSE = true;
    
	public static final boolean ASYNC_STREAMS_ENABLED = true;
	
	public static final long ASYNC_STREAMS_SIZE_THRESHOLD = 3;
	/**
	 * Evaluates to 61,440.
	 */
	public static final int BACKUP_TRANSFER_BUFSIZE = 60 * 1024;
	
    /**
     * 10 * 1024 * 1024 = 10,485,760; the product is computed in int and then widened to long,
     * which is fine at this size.
     */
    public static final long COMPRESSION_PARALLEL_SIZE_THRESHOLD
        = 10 * 1024 * 1024;

    public static final int COMPRESSION_THREAD_COUNT = 0;
    
    /**
     * 4 * 1024 * 1024 = 4,194,304, also computed in int before widening to long.
     */
    public static final long PATCHING_PARALLEL_SIZE_THRESHOLD
        = 4 * 1024 * 1024;

    public static final int PATCHING_THREAD_COUNT = 0;

    public static final boolean BACKUP_FILTERS_FORCE_INITIAL
        = false;
    
    public static final String BACKUPSET_ACTIVE_GUID =
        "00000000-0000-0000-0000-000000000000";

    public static final String CUSTOM_URL = "";
    public static final String DB_DIR = resolveTemplatePath("${installdir}");
    public static final String LOCALE_LANG_CODE = "";

    public static final boolean RESTORE_COMPRESSION = true;
    public static final String RESTORE_DEFAULT_PATH = resolveTemplatePath("${homedir}/Restore");
    public static final boolean RESTORE_DIRECTORY_STRUCTURE = true;
    public static final boolean RESTORE_EMPTY_DIRECTORIES = true;
    public static final boolean RESTORE_FILE_PERMISSIONS = true;
    public static final boolean RESTORE_HOT_DECOMPRESS = false;
    public static final boolean RESTORE_ORIGINAL_LOCATION = false;
    public static final boolean RESTORE_OVERWRITES_FILES = false;
    public static final int SECURITY_LAST_LEVEL = 0;
    public static final String SECURITY_SSL_CIPHER = "";
    /**
     * A JSSE cipher suite name; SSL_RSA_WITH_NULL_SHA uses RSA and SHA but applies no encryption
     * to the data.
     */
    public static final String SECURITY_SSL_NO_ENCRYPTION_CIPHER = "SSL_RSA_WITH_NULL_SHA";
    public static final boolean SERVER_SETTINGS_CHANGEABLE = false;
    /**
     * This field and SERVICE_RPC_SERVER_ADDRESS both default to the IPv4 loopback address.
     */
    public static final String SERVICE_ADDRESS = "127.0.0.1";
	/**
	 * Chosen once at class load: 10000 when Manager.isServerEdition() returns true, 10100
	 * otherwise; the choice is not re-evaluated afterwards.
	 */
	public static final int SERVICE_PORT = Manager.isServerEdition()
        ? 10000 : 10100;

    public static final int SERVICE_RMI_PORT = 1234;
    public static final boolean VIEW_FILESELECT_HEBREW = false;
    public static final boolean VIEW_FILESELECT_SHOW_FOLDERS = true;
    public static final boolean VIEW_FILESELECT_TYPECOLUMN = true;
    public static final boolean PATCH_ABORT_BAD = false;
    public static final int PATCH_BAD_BLOCK_THRESHOLD = 512;
    public static final int PATCH_BAD_MATCH_THRESHOLD = 50;
    public static final boolean PATCH_DELTA_COND_OR = true;
    public static final boolean PATCH_DELTA_FILE_EXT_ON = false;
    /**
     * Comma-separated pattern list, unlike BACKUP_NOCOMPRESSION_FILTER below, which uses
     * semicolons.
     */
    public static final String PATCH_DELTA_FILE_EXT_STR = "*.edb,*.mdf";
    public static final boolean PATCH_DELTA_FILE_SIZE_ON = true;
    public static final boolean PATCH_ENABLE_DELTA_BLOCKING = false;
    public static final int PATCH_NOCACHE_ALGO_START = 1024;
    public static final int PATCH_NOCACHE_ALGO_BLOCKSIZE = 32768;

	/**
	 * The server edition gets 1 and other editions get 2, decided at class initialization like the
	 * other edition-dependent constants.
	 */
	public static final int BACKUP_COMPRESSION_LEVEL = Manager.isServerEdition()
        ? 1 : 2;

    public static final int BACKUP_COMPRESSION_MINFILESIZE = 512;
    public static final int BACKUP_FREESPACE_BARRIER = 10;
    public static final int BACKUP_FREESPACE_CHECKFREQUENCY = 10000;
    public static final boolean BACKUP_FREESPACE_ENSURE = false;
    public static final int BACKUP_IO_DELAY = 0;

	/**
	 * 8192 on the server edition and 1024 otherwise; the int literals are widened to long.
	 */
	public static final long BACKUP_PATCH_MINFILESIZE = Manager.isServerEdition()
        ? 8192 : 1024;

    public static final int BACKUP_PRIORITY = 4;
	public static final boolean BACKUP_PROGRESS_SIZE_ENABLED = true;
	public static final long BACKUP_PROGRESS_SIZE_THRESHOLD = 500_000;

	public static final int BACKUP_SEGMENT_LIMIT = 10;
	public static final boolean BACKUP_SEGMENTED_BACKUP = false;
	public static final boolean BACKUP_SEGMENTED_LOOP = true;
	public static final boolean BACKUP_THREADING_BACKGROUND = false;
	
	public static final String INDEXDB_PRAGMAS
		= ""
		+ (Manager.isServerEdition() ?
			"PRAGMA default_cache_size=32768;" +
            "PRAGMA mmap_size=134217728;" +
		    "PRAGMA default_synchronous=OFF;"
		    : "PRAGMA default_cache_size=32768;PRAGMA mmap_size=134217728;")
		+ "";

    public static final int INDEXDB_TRANSACTIONSIZE = 200_000;
	public static final int INDEXDB_UNIONBATCHSIZE = 100;
	
	public static final int UPDATE_REQUIRED_DISKSPACE = 500;
    public static final String SERVICE_RPC_SERVER_ADDRESS = "127.0.0.1";
    public static final boolean SERVICE_RPC_SERVER_ALLOWCUSTOMACCESS = false;
    public static final boolean SERVICE_RPC_SERVER_ALLOWSPACCESS = true;
    public static final boolean SERVICE_RPC_SERVER_BINDALL = true;
    /**
     * The localhost RPC port 9092 and the port 9091 declared two lines below both differ from
     * SERVICE_PORT and SERVICE_RMI_PORT.
     */
    public static final int SERVICE_RPC_SERVER_LOCALHOST_PORT = 9092;
    public static final String SERVICE_RPC_SERVER_PASS = "";
    public static final int SERVICE_RPC_SERVER_PORT = 9091;
    public static final boolean SERVICE_RPC_SERVER_START = false;
    public static final String SERVICE_RPC_SERVER_USER = "";
    public static final int RUNNER_MESSAGE_LEVEL = 0;
    public static final String RUNNER_MESSAGE_TEXT = "";
    public static final long RUNNER_MESSAGE_TIMESTAMP = 0;

    public static final boolean DR_BACKUP = false;
    public static final boolean DR_DISK_BACKUP = false;
    public static final String DR_DISK_BACKUP_PATH = "/Backups/Export/Snapshot-Backup";
    public static final boolean DR_DISK_BACKUP_VERIFY = true;
    public static final String DR_DISK_RESTORE_PATH = "/Backups/Import/Snapshot-Restore";
    public static final boolean DR_DISK_RESTORE_SHOW = false;
    public static final boolean DR_SERVER_BACKUP = false;
    public static final String DR_SERVER_BACKUP_ADDRESS = "";
    public static final int DR_SERVER_BACKUP_PORT = 8443;
    public static final boolean DR_SERVER_BACKUP_USE_PROXY = false;
    public static final String DR_SERVER_RECOVER_ADDRESS = "";
    public static final int DR_SERVER_RECOVER_PORT = 8443;
    public static final boolean DR_SERVER_RESTORE = false;
    public static final boolean DR_SERVER_RESTORE_USE_PROXY = false;
	/**
	 * Joined at compile time into one semicolon-separated glob list, "*.zip;*.cab;...;*.rpm". The
	 * final entry has no trailing semicolon, so a pattern added after *.rpm needs a semicolon in
	 * front of it.
	 */
	public static final String BACKUP_NOCOMPRESSION_FILTER = ""
		+ "*.zip;"
		+ "*.cab;"
		
		+ "*.jpg;"
		+ "*.gif;"
		+ "*.png;"
		
		+ "*.mp3;"

		+ "*.mp4;"
		+ "*.mpg;"
		+ "*.mkv;"
		
		+ "*.rar;"
		+ "*.7z;"

		+ "*.gz;"
		+ "*.bz2;"
		
		+ "*.rpm"
			;
	public static final boolean BACKUP_NOCOMPRESSION_FILTER_ON = true;
}
