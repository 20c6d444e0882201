/*
 * Gathers paired minimum and maximum bounds for numeric settings as public constants: int pairs
 * first, then long pairs, with a few derived from Integer or Long limits, from arithmetic such as
 * 24 * 60, or from the processor count. enforceValidRange clamps an int into such a pair and
 * treats both ends as inclusive. Nothing is stored per instance, and the processor-based bounds
 * are computed once, when the class is initialized.
 */
package com.jalvelio.agentframework.settings;

public final class Ranges {

	//<editor-fold defaultstate="collapsed" desc="Simple ranges">
	public static final int CONNECTION_SPEEDTEST_TIMESPAN_MIN = 1000;
	public static final int CONNECTION_SPEEDTEST_TIMESPAN_MAX = 100000;

	public static final int SCHEDULER_DAYSWARNING_MIN = 1;
	/**
	 * Clamped against this pair, a days value of 45 becomes 30 and 0 becomes 1, since
	 * enforceValidRange keeps both bounds inclusive.
	 */
	public static final int SCHEDULER_DAYSWARNING_MAX = 30;

	public static final int BACKUP_CACHE_TIME_MIN = 0;
	public static final int BACKUP_CACHE_TIME_MAX = 365;
	public static final int BACKUP_TXQUEUE_CAPACITY_MIN = 0;
	public static final int BACKUP_TXQUEUE_CAPACITY_MAX = 1024;
	public static final int TASKS_REPO_PATH_MIN = 0;
	public static final int TASKS_REPO_PATH_MAX = 1024;

	public static final int BACKUP_PRIORITY_MIN = 1;
	/**
	 * Priority spans six values, 1 through 6; a requested 0 is clamped to 1.
	 */
	public static final int BACKUP_PRIORITY_MAX = 6;

	public static final int BACKUP_IO_DELAY_MIN = 0;
	public static final int BACKUP_IO_DELAY_MAX = 10000;

	public static final int BACKUP_SEGMENT_LIMIT_MIN = 1;
	public static final int BACKUP_SEGMENT_LIMIT_MAX = 500000;

	public static final int UPDATE_REQUIRED_DISKSPACE_MIN = 0;
	public static final int UPDATE_REQUIRED_DISKSPACE_MAX = 500000;

	public static final int BACKUP_FREESPACE_BARRIER_MIN = 1;
	/**
	 * With Integer.MAX_VALUE as the maximum, no int can exceed the upper bound, so clamping
	 * against this pair can only raise a value below 1.
	 */
	public static final int BACKUP_FREESPACE_BARRIER_MAX = Integer.MAX_VALUE;
	public static final int BACKUP_FREESPACE_CHECKFREQUENCY_MIN = 100;
	public static final int BACKUP_FREESPACE_CHECKFREQUENCY_MAX = Integer.MAX_VALUE;

	public static final int INDEXDB_UNIONBATCHSIZE_MIN = 1;
	public static final int INDEXDB_UNIONBATCHSIZE_MAX = Integer.MAX_VALUE;

	public static final int INDEXDB_TRANSACTIONSIZE_MIN = 1;
	public static final int INDEXDB_TRANSACTIONSIZE_MAX = Integer.MAX_VALUE;

	public static final int BACKUP_COMPRESSION_MINFILESIZE_MIN = 0;
	public static final int BACKUP_COMPRESSION_MINFILESIZE_MAX = Integer.MAX_VALUE;

	public static final int BACKUP_COMPRESSION_LEVEL_MIN = 0;
	/**
	 * Compression level takes four values, 0 through 3.
	 */
	public static final int BACKUP_COMPRESSION_LEVEL_MAX = 3;


	public static final int BACKUP_MAX_RETRY_MIN = 0;
	public static final int BACKUP_MAX_RETRY_MAX = 100;

	/** milliseconds as factors */
	public static final int CONNECTION_RETRIES_DELAY_MIN = 3000;
	/** milliseconds as factors */
	public static final int CONNECTION_RETRIES_DELAY_MAX = 600000;
	public static final int CONNECTION_TIMEOUT_MIN = 10000;
	public static final int CONNECTION_TIMEOUT_MAX = 3600000;

	//TODO: Delete patch bad block th* since they've to be calculated by block size!
	public static final int PATCH_BAD_BLOCK_THRESHOLD_MIN = 2;
	/**
	 * Bad-block threshold and no-cache start share the bounds 2 to 512000, so a clamped value of 1
	 * becomes 2 for either.
	 */
	public static final int PATCH_BAD_BLOCK_THRESHOLD_MAX = 512000;
	public static final int PATCH_NOCACHE_ALGO_START_MIN = 2;
	public static final int PATCH_NOCACHE_ALGO_START_MAX = 512000;
	public static final int PATCH_BAD_MATCH_THRESHOLD_MIN = 0;
	public static final int PATCH_BAD_MATCH_THRESHOLD_MAX = 1000;

	public static final int PATCH_NOCACHE_ALGO_BLOCKSIZE_MIN = 32768;
	/**
	 * Minimum and maximum are equal, so enforceValidRange returns 32768 for any input and this
	 * block size is effectively fixed.
	 */
	public static final int PATCH_NOCACHE_ALGO_BLOCKSIZE_MAX = 32768;

	public static final int LOG_DELETEOLD_DAYS_MIN = 1;
	/**
	 * Ten times 364 gives an upper bound of 3640 days.
	 */
	public static final int LOG_DELETEOLD_DAYS_MAX = 10 * 364;
	public static final int LOG_TRANSFER_LIMIT_MIN = 1;
	public static final int LOG_TRANSFER_LIMIT_MAX = 5000;

	public static final int BACKUP_THROTTLE_SLOTLENGTH_MIN = 15;
	/**
	 * 24 * 60 evaluates to 1440, so slot lengths range from 15 to 1440.
	 */
	public static final int BACKUP_THROTTLE_SLOTLENGTH_MAX = 24 * 60;

	public static final int SERVICE_RPC_SERVER_LOCALHOST_PORT_MIN = 0x1;
	/**
	 * 0x1 and 0xffff are 1 and 65535, the full unsigned 16-bit range without 0; the service port
	 * pairs below hold the same values in decimal.
	 */
	public static final int SERVICE_RPC_SERVER_LOCALHOST_PORT_MAX = 0xffff;

	public static final int SERVICE_RPC_SERVER_PORT_MIN = 0x1;
	public static final int SERVICE_RPC_SERVER_PORT_MAX = 0xffff;

	/**See WebHttpSocket.isValidProxyPort(int port)!*/
	public static final int DR_SERVER_BACKUP_PORT_MIN = 0x0;
	/**
	 * Unlike the RPC port pairs, these backup and recover bounds start at 0, so a port of 0
	 * survives clamping.
	 */
	public static final int DR_SERVER_BACKUP_PORT_MAX = 0xffff;

	/**See WebHttpSocket.isValidProxyPort(int port)!*/
	public static final int DR_SERVER_RECOVER_PORT_MIN = 0x0;
	public static final int DR_SERVER_RECOVER_PORT_MAX = 0xffff;


	public static final int SECURITY_LAST_LEVEL_MIN = 0;
	/**
	 * Three levels, 0 through 2.
	 */
	public static final int SECURITY_LAST_LEVEL_MAX = 2;

	public static final int SERVICE_PORT_MIN = 1;
	public static final int SERVICE_PORT_MAX = 65535;

	public static final int SERVICE_RMI_PORT_MIN = 1;
	public static final int SERVICE_RMI_PORT_MAX = 65535;

	public static final int BACKUP_ACCOUNT_HARD_LIMIT_MIN = 0;
	public static final int BACKUP_ACCOUNT_HARD_LIMIT_MAX = Integer.MAX_VALUE;
	public static final int BACKUP_ACCOUNT_LIMIT_MIN = 0;
	public static final int BACKUP_ACCOUNT_LIMIT_MAX = Integer.MAX_VALUE;

	public static final int BACKUP_RESUME_PROMPT_TIMEOUT_MIN = 0;
	public static final int BACKUP_RESUME_PROMPT_TIMEOUT_MAX = 100;

	//TODO: cal these maxima based on the installation size of the current OS!!
	public static final int BACKUP_MEMORY_MAX_TOTAL_EVENTID_MIN = -1;
	/**
	 * All four memory event-id pairs span -1 through 21, so a clamped value of -5 becomes -1 and
	 * 30 becomes 21.
	 */
	public static final int BACKUP_MEMORY_MAX_TOTAL_EVENTID_MAX = 21;
	public static final int BACKUP_MEMORY_MAX_FREE_EVENTID_MIN = -1;
	public static final int BACKUP_MEMORY_MAX_FREE_EVENTID_MAX = 21;
	public static final int BACKUP_MEMORY_LAST_EVENTID_MIN = -1;
	public static final int BACKUP_MEMORY_LAST_EVENTID_MAX = 21;
	public static final int BACKUP_MEMORY_LAST_TOTAL_EVENTID_MIN = -1;
	public static final int BACKUP_MEMORY_LAST_TOTAL_EVENTID_MAX = 21;

	public static final int BACKUP_TRANSFER_BUFSIZE_MIN = 2048;
	public static final int BACKUP_TRANSFER_BUFSIZE_MAX = 102400;

	/**
	 * Bounds scale with availableProcessors, read once during class initialization: with 4
	 * processors the pair is -12 to 12, and it stays fixed even if the processor count changes
	 * later.
	 */
	public static final int COMPRESSION_THREAD_COUNT_MIN = -3 * processorCount();
	public static final int COMPRESSION_THREAD_COUNT_MAX = 3 * processorCount();

	/**
	 * Patching thread bounds use the same formula as the compression thread bounds.
	 */
	public static final int PATCHING_THREAD_COUNT_MIN = -3 * processorCount();
	public static final int PATCHING_THREAD_COUNT_MAX = 3 * processorCount();

	public static final int RUNNER_MESSAGE_LEVEL_MIN = 0;
	public static final int RUNNER_MESSAGE_LEVEL_MAX = 3;

	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="Complex longs">

	public static final long BACKUP_PROGRESS_SIZE_THRESHOLD_MIN = 0L;
	/**
	 * These long pairs cannot be passed to enforceValidRange, which takes only int parameters,
	 * without an explicit narrowing cast.
	 */
	public static final long BACKUP_PROGRESS_SIZE_THRESHOLD_MAX = Long.MAX_VALUE;

	public static final long BACKUP_PATCH_MINFILESIZE_MIN = 0;
	public static final long BACKUP_PATCH_MINFILESIZE_MAX = Long.MAX_VALUE;

	public static final long BACKUP_FREESPACE_THRESHOLD_MIN = 0;
	/**
	 * Though declared long, the maximum is Integer.MAX_VALUE widened, so it equals 2147483647
	 * rather than Long.MAX_VALUE.
	 */
	public static final long BACKUP_FREESPACE_THRESHOLD_MAX = Integer.MAX_VALUE;

	/**
	 * Cleanup date, last created and last duration span the whole long range, so no long value
	 * falls outside them.
	 */
	public static final long BACKUP_CACHE_CLEANUP_DATE_MIN = Long.MIN_VALUE;
	public static final long BACKUP_CACHE_CLEANUP_DATE_MAX = Long.MAX_VALUE;
	public static final long BACKUP_LAST_CREATED_MIN = Long.MIN_VALUE;
	public static final long BACKUP_LAST_CREATED_MAX = Long.MAX_VALUE;
	public static final long BACKUP_LAST_DURATION_MIN = Long.MIN_VALUE;
	public static final long BACKUP_LAST_DURATION_MAX = Long.MAX_VALUE;

	public static final long BACKUP_MEMORY_LAST_FREE_MIN = 0L;
	public static final long BACKUP_MEMORY_LAST_FREE_MAX = Long.MAX_VALUE;
	public static final long BACKUP_MEMORY_LAST_MAX_MIN = 0L;
	public static final long BACKUP_MEMORY_LAST_MAX_MAX = Long.MAX_VALUE;
	public static final long BACKUP_MEMORY_LAST_TOTAL_MIN = 0L;
	public static final long BACKUP_MEMORY_LAST_TOTAL_MAX = Long.MAX_VALUE;
	public static final long BACKUP_MEMORY_MAX_MAX_MIN = 0L;
	public static final long BACKUP_MEMORY_MAX_MAX_MAX = Long.MAX_VALUE;
	public static final long BACKUP_MEMORY_MAX_TOTAL_MIN = 0L;
	public static final long BACKUP_MEMORY_MAX_TOTAL_MAX = Long.MAX_VALUE;
	public static final long BACKUP_MEMORY_MAX_FREE_MIN = 0L;
	public static final long BACKUP_MEMORY_MAX_FREE_MAX = Long.MAX_VALUE;

	public static final long BACKUP_SIZE_MIN = 0L;
	public static final long BACKUP_SIZE_MAX = 100L;

	public static final long BACKUP_TESTFILE_SIZE_MIN = 0L;
	public static final long BACKUP_TESTFILE_SIZE_MAX = 100L;

	public static final long ASYNC_STREAMS_SIZE_THRESHOLD_MIN = 0L;
	public static final long ASYNC_STREAMS_SIZE_THRESHOLD_MAX = 102400L;

	public static final long COMPRESSION_PARALLEL_SIZE_THRESHOLD_MIN = 0L;
	/** maximum compression buffer will be 2 gb */
	public static final long COMPRESSION_PARALLEL_SIZE_THRESHOLD_MAX = (long)Integer.MAX_VALUE;

	public static final long PATCHING_PARALLEL_SIZE_THRESHOLD_MIN = 0L;
	/** maximum patching buffer will be 2 gb */
	public static final long PATCHING_PARALLEL_SIZE_THRESHOLD_MAX = (long)Integer.MAX_VALUE;

	public static final long RUNNER_MESSAGE_TIMESTAMP_MIN = Long.MIN_VALUE;
	public static final long RUNNER_MESSAGE_TIMESTAMP_MAX = Long.MAX_VALUE;


	//</editor-fold>

	/**
	 * Some setting can be changed with a valid range - this will enforce the
	 * value and set it so that it's inside the range
	 */
	public static int enforceValidRange(int value, int min, int max) {
		// Checks min first, then max, and returns the value itself when it lies between them
		// inclusively; with min 1 and max 6, inputs 0, 4 and 9 give 1, 4 and 6. It does not verify
		// that min is at most max: with min 10 and max 5, an input of 7 gives 10 and an input of
		// 12 gives 5.
		if(value < min)
			value = min;
		else if(value > max)
			value = max;
		return value;
	}

	/**
	 * Called only from the static initializers of the thread-count bounds, so it runs during class
	 * initialization.
	 */
	private static final int processorCount() {
		return Runtime.getRuntime().availableProcessors();
	}

}
