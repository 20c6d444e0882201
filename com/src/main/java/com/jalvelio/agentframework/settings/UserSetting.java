/*
 * Registry of every user setting, one enum constant each, holding a dotted key, a value type, a
 * default and a validator built by one of three constructors. Values live in a caller's
 * string-keyed map. setValue stores them unconverted, and every read goes through getValue, which
 * casts, picks a fallback, validates and converts to the requested type. The typed getters are
 * thin wrappers over getValue, and valueOfKey maps a key string back to its constant.
 */
package com.jalvelio.agentframework.settings;

import com.jalvelio.agentframework.tasks.TaskResultStatus;
import com.jalvelio.util.net.Proxy;
import com.jalvelio.util.setting.Validator;
import com.jalvelio.util.setting.Validators;
import com.jalvelio.util.type.Cast;
import com.jalvelio.util.type.HourMinute;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * All user settings: one constant per setting of {@link Defaults}, whose field gives the default
 * value and its type. The key is the lower-cased name with dots for underscores, e.g.
 * SERVICE_PORT is "service.port". Settings with a MIN/MAX pair in {@link Ranges} are clamped to
 * it on every read.
 * <p>
 * Settings are kept in a Map&lt;String, Object&gt; (a UserSettings or a plain map). The getters
 * cast the stored value to the setting's type, fall back to the default when it is absent or
 * cannot be cast, clamp it, and cast the result to the type asked for.
 */
public enum UserSetting implements Option<Object> {

	/**
	 * Which constructor a ranged constant uses follows from the declared types of its Defaults and
	 * Ranges fields, not from anything written here.
	 */
	CONNECTION_RETRIES_DURATION(Defaults.CONNECTION_RETRIES_DURATION_DEFAULT, Defaults.CONNECTION_RETRIES_DURATION_MIN, Defaults.CONNECTION_RETRIES_DURATION_MAX),
	CONNECTION_SOCKET_TIMEOUT(Defaults.CONNECTION_SOCKET_TIMEOUT_DEFAULT, Defaults.CONNECTION_SOCKET_TIMEOUT_MIN, Defaults.CONNECTION_SOCKET_TIMEOUT_MAX),
	/**
	 * Unranged settings name their type explicitly; the default is passed as Object, so nothing
	 * checks at compile time that it matches the named class.
	 */
	BACKUP_ALWAYS_CONNECT(Boolean.class, Defaults.BACKUP_ALWAYS_CONNECT),
	BACKUP_ENABLE_RANDOMIZE_TRANSFER_TIME(Boolean.class, Defaults.BACKUP_ENABLE_RANDOMIZE_TRANSFER_TIME),
	BACKUP_ENABLE_VSS(Boolean.class, Defaults.BACKUP_ENABLE_VSS),
	BACKUP_FINISH_COMPRESSION(Boolean.class, Defaults.BACKUP_FINISH_COMPRESSION),
	BACKUP_MAX_RETRY(Defaults.BACKUP_MAX_RETRY, Ranges.BACKUP_MAX_RETRY_MIN, Ranges.BACKUP_MAX_RETRY_MAX),
	CONNECTION_RETRIES_DELAY(Defaults.CONNECTION_RETRIES_DELAY, Ranges.CONNECTION_RETRIES_DELAY_MIN, Ranges.CONNECTION_RETRIES_DELAY_MAX),
	CONNECTION_SSL_ENCRYPTION_ENABLED(Boolean.class, Defaults.CONNECTION_SSL_ENCRYPTION_ENABLED),
	CONNECTION_TIMEOUT(Defaults.CONNECTION_TIMEOUT, Ranges.CONNECTION_TIMEOUT_MIN, Ranges.CONNECTION_TIMEOUT_MAX),
	MULTIPLE_BACKUPSET_ALLOW(Boolean.class, Defaults.MULTIPLE_BACKUPSET_ALLOW),
	BACKUP_ACCOUNT_HARD_LIMIT(Defaults.BACKUP_ACCOUNT_HARD_LIMIT, Ranges.BACKUP_ACCOUNT_HARD_LIMIT_MIN, Ranges.BACKUP_ACCOUNT_HARD_LIMIT_MAX),
	BACKUP_ACCOUNT_LIMIT(Defaults.BACKUP_ACCOUNT_LIMIT, Ranges.BACKUP_ACCOUNT_LIMIT_MIN, Ranges.BACKUP_ACCOUNT_LIMIT_MAX),
	BACKUP_CACHE_CLEANUP_DATE(Defaults.BACKUP_CACHE_CLEANUP_DATE, Ranges.BACKUP_CACHE_CLEANUP_DATE_MIN, Ranges.BACKUP_CACHE_CLEANUP_DATE_MAX),
	BACKUP_CACHE_DIR(String.class, Defaults.BACKUP_CACHE_DIR),
	BACKUP_ENABLE_BACKUPAPI(Boolean.class, Defaults.BACKUP_ENABLE_BACKUPAPI),
	BACKUP_ENABLE_CHANGEJOURNAL(Boolean.class, Defaults.BACKUP_ENABLE_CHANGEJOURNAL),
	BACKUP_ENABLE_JUNCTIONPOINTS(Boolean.class, Defaults.BACKUP_ENABLE_JUNCTIONPOINTS),
	BACKUP_EXCLUSION_DATE_SPEC(String.class, Defaults.BACKUP_EXCLUSION_DATE_SPEC),
	BACKUP_EXCLUSION_FILTERS_SPEC(String.class, Defaults.BACKUP_EXCLUSION_FILTERS_SPEC),
	BACKUP_EXCLUSION_FOLDERS_SPEC(String.class, Defaults.BACKUP_EXCLUSION_FOLDERS_SPEC),
	BACKUP_FREESPACE_THRESHOLD(Defaults.BACKUP_FREESPACE_THRESHOLD, Ranges.BACKUP_FREESPACE_THRESHOLD_MIN, Ranges.BACKUP_FREESPACE_THRESHOLD_MAX),
	BACKUP_LAST_CREATED(Defaults.BACKUP_LAST_CREATED, Ranges.BACKUP_LAST_CREATED_MIN, Ranges.BACKUP_LAST_CREATED_MAX),
	BACKUP_LAST_DURATION(Defaults.BACKUP_LAST_DURATION, Ranges.BACKUP_LAST_DURATION_MIN, Ranges.BACKUP_LAST_DURATION_MAX),
	/**
	 * Types with no typed getter here, such as TaskResultStatus, HourMinute and Proxy, are read
	 * through getValue with the matching class.
	 */
	BACKUP_LAST_STATUS(TaskResultStatus.class, Defaults.BACKUP_LAST_STATUS),
	BACKUP_MEMORY_LAST_EVENTID(Defaults.BACKUP_MEMORY_LAST_EVENTID, Ranges.BACKUP_MEMORY_LAST_EVENTID_MIN, Ranges.BACKUP_MEMORY_LAST_EVENTID_MAX),
	BACKUP_MEMORY_LAST_FREE(Defaults.BACKUP_MEMORY_LAST_FREE, Ranges.BACKUP_MEMORY_LAST_FREE_MIN, Ranges.BACKUP_MEMORY_LAST_FREE_MAX),
	BACKUP_MEMORY_LAST_MAX(Defaults.BACKUP_MEMORY_LAST_MAX, Ranges.BACKUP_MEMORY_LAST_MAX_MIN, Ranges.BACKUP_MEMORY_LAST_MAX_MAX),
	BACKUP_MEMORY_LAST_TOTAL(Defaults.BACKUP_MEMORY_LAST_TOTAL, Ranges.BACKUP_MEMORY_LAST_TOTAL_MIN, Ranges.BACKUP_MEMORY_LAST_TOTAL_MAX),
	BACKUP_MEMORY_LAST_TOTAL_EVENTID(Defaults.BACKUP_MEMORY_LAST_TOTAL_EVENTID, Ranges.BACKUP_MEMORY_LAST_TOTAL_EVENTID_MIN, Ranges.BACKUP_MEMORY_LAST_TOTAL_EVENTID_MAX),
	BACKUP_MEMORY_MAX_FREE(Defaults.BACKUP_MEMORY_MAX_FREE, Ranges.BACKUP_MEMORY_MAX_FREE_MIN, Ranges.BACKUP_MEMORY_MAX_FREE_MAX),
	BACKUP_MEMORY_MAX_FREE_EVENTID(Defaults.BACKUP_MEMORY_MAX_FREE_EVENTID, Ranges.BACKUP_MEMORY_MAX_FREE_EVENTID_MIN, Ranges.BACKUP_MEMORY_MAX_FREE_EVENTID_MAX),
	BACKUP_MEMORY_MAX_MAX(Defaults.BACKUP_MEMORY_MAX_MAX, Ranges.BACKUP_MEMORY_MAX_MAX_MIN, Ranges.BACKUP_MEMORY_MAX_MAX_MAX),
	BACKUP_MEMORY_MAX_TOTAL(Defaults.BACKUP_MEMORY_MAX_TOTAL, Ranges.BACKUP_MEMORY_MAX_TOTAL_MIN, Ranges.BACKUP_MEMORY_MAX_TOTAL_MAX),
	BACKUP_MEMORY_MAX_TOTAL_EVENTID(Defaults.BACKUP_MEMORY_MAX_TOTAL_EVENTID, Ranges.BACKUP_MEMORY_MAX_TOTAL_EVENTID_MIN, Ranges.BACKUP_MEMORY_MAX_TOTAL_EVENTID_MAX),
	BACKUP_RESUME_PROMPT_TIMEOUT(Defaults.BACKUP_RESUME_PROMPT_TIMEOUT, Ranges.BACKUP_RESUME_PROMPT_TIMEOUT_MIN, Ranges.BACKUP_RESUME_PROMPT_TIMEOUT_MAX),
	BACKUP_RETRY_FAILED(Boolean.class, Defaults.BACKUP_RETRY_FAILED),
	BACKUP_SIZE(Defaults.BACKUP_SIZE, Ranges.BACKUP_SIZE_MIN, Ranges.BACKUP_SIZE_MAX),
	BACKUP_TESTFILE_SIZE(Defaults.BACKUP_TESTFILE_SIZE, Ranges.BACKUP_TESTFILE_SIZE_MIN, Ranges.BACKUP_TESTFILE_SIZE_MAX),
	BACKUP_TOBACKUP_DIR(String.class, Defaults.BACKUP_TOBACKUP_DIR),
	SCHEDULER_ACTIVE(Boolean.class, Defaults.SCHEDULER_ACTIVE),
	SCHEDULER_ADVANCEDSCHEDULE(Boolean.class, Defaults.SCHEDULER_ADVANCEDSCHEDULE),
	SCHEDULER_DAYSWARNING(Defaults.SCHEDULER_DAYSWARNING, Ranges.SCHEDULER_DAYSWARNING_MIN, Ranges.SCHEDULER_DAYSWARNING_MAX),
	SCHEDULER_DISPLAYWARNING(Boolean.class, Defaults.SCHEDULER_DISPLAYWARNING),
	SCHEDULER_TIME(HourMinute.class, Defaults.SCHEDULER_TIME),
	BACKUP_THROTTLE_LIMITS(String.class, Defaults.BACKUP_THROTTLE_LIMITS),
	BACKUP_THROTTLE_SCHEDULE(String.class, Defaults.BACKUP_THROTTLE_SCHEDULE),
	BACKUP_THROTTLE_SLOTLENGTH(Defaults.BACKUP_THROTTLE_SLOTLENGTH, Ranges.BACKUP_THROTTLE_SLOTLENGTH_MIN, Ranges.BACKUP_THROTTLE_SLOTLENGTH_MAX),
	CONNECTION_PROXY(Proxy.class, Defaults.CONNECTION_PROXY),
	CONNECTION_SLAVE_NS(String.class, Defaults.CONNECTION_SLAVE_NS),
	CONNECTION_SPEEDTEST_TIMESPAN(Defaults.CONNECTION_SPEEDTEST_TIMESPAN, Ranges.CONNECTION_SPEEDTEST_TIMESPAN_MIN, Ranges.CONNECTION_SPEEDTEST_TIMESPAN_MAX),
	CONNECTION_USE_DEFAULT_PROXY(Boolean.class, Defaults.CONNECTION_USE_DEFAULT_PROXY),
	ROOTCA_USED(Boolean.class, Defaults.ROOTCA_USED),
	BACKUP_CACHE_TIME(Defaults.BACKUP_CACHE_TIME, Ranges.BACKUP_CACHE_TIME_MIN, Ranges.BACKUP_CACHE_TIME_MAX),
	BACKUP_MINIMIZE_DISKUSAGE(Boolean.class, Defaults.BACKUP_MINIMIZE_DISKUSAGE),
	BACKUP_TXQUEUE_CAPACITY(Defaults.BACKUP_TXQUEUE_CAPACITY, Ranges.BACKUP_TXQUEUE_CAPACITY_MIN, Ranges.BACKUP_TXQUEUE_CAPACITY_MAX),
	TASKS_REPO_PATH(Defaults.TASKS_REPO_PATH, Ranges.TASKS_REPO_PATH_MIN, Ranges.TASKS_REPO_PATH_MAX),
	BACKUP_WARN_WHEN_EMPTY(Boolean.class, Defaults.BACKUP_WARN_WHEN_EMPTY),
	JALVELIO_LOG_DEBUG(Boolean.class, Defaults.JALVELIO_LOG_DEBUG),
	LOG_DELETEOLD(Boolean.class, Defaults.LOG_DELETEOLD),
	LOG_DELETEOLD_DAYS(Defaults.LOG_DELETEOLD_DAYS, Ranges.LOG_DELETEOLD_DAYS_MIN, Ranges.LOG_DELETEOLD_DAYS_MAX),
	LOG_DIR(String.class, Defaults.LOG_DIR),
	LOG_FLUSH(Boolean.class, Defaults.LOG_FLUSH),
	LOG_INCLUDEDATE(Boolean.class, Defaults.LOG_INCLUDEDATE),
	LOG_LEVEL(String.class, Defaults.LOG_LEVEL),
	LOG_TRANSFER_LIMIT(Defaults.LOG_TRANSFER_LIMIT, Ranges.LOG_TRANSFER_LIMIT_MIN, Ranges.LOG_TRANSFER_LIMIT_MAX),
	LOG_VERBOSE(Boolean.class, Defaults.LOG_VERBOSE),
	ASYNC_STREAMS_ENABLED(Boolean.class, Defaults.ASYNC_STREAMS_ENABLED),
	ASYNC_STREAMS_SIZE_THRESHOLD(Defaults.ASYNC_STREAMS_SIZE_THRESHOLD, Ranges.ASYNC_STREAMS_SIZE_THRESHOLD_MIN, Ranges.ASYNC_STREAMS_SIZE_THRESHOLD_MAX),
	BACKUP_TRANSFER_BUFSIZE(Defaults.BACKUP_TRANSFER_BUFSIZE, Ranges.BACKUP_TRANSFER_BUFSIZE_MIN, Ranges.BACKUP_TRANSFER_BUFSIZE_MAX),
	COMPRESSION_PARALLEL_SIZE_THRESHOLD(Defaults.COMPRESSION_PARALLEL_SIZE_THRESHOLD, Ranges.COMPRESSION_PARALLEL_SIZE_THRESHOLD_MIN, Ranges.COMPRESSION_PARALLEL_SIZE_THRESHOLD_MAX),
	COMPRESSION_THREAD_COUNT(Defaults.COMPRESSION_THREAD_COUNT, Ranges.COMPRESSION_THREAD_COUNT_MIN, Ranges.COMPRESSION_THREAD_COUNT_MAX),
	PATCHING_PARALLEL_SIZE_THRESHOLD(Defaults.PATCHING_PARALLEL_SIZE_THRESHOLD, Ranges.PATCHING_PARALLEL_SIZE_THRESHOLD_MIN, Ranges.PATCHING_PARALLEL_SIZE_THRESHOLD_MAX),
	PATCHING_THREAD_COUNT(Defaults.PATCHING_THREAD_COUNT, Ranges.PATCHING_THREAD_COUNT_MIN, Ranges.PATCHING_THREAD_COUNT_MAX),
	BACKUP_FILTERS_FORCE_INITIAL(Boolean.class, Defaults.BACKUP_FILTERS_FORCE_INITIAL),
	BACKUPSET_ACTIVE_GUID(String.class, Defaults.BACKUPSET_ACTIVE_GUID),
	CUSTOM_URL(String.class, Defaults.CUSTOM_URL),
	DB_DIR(String.class, Defaults.DB_DIR),
	LOCALE_LANG_CODE(String.class, Defaults.LOCALE_LANG_CODE),
	RESTORE_COMPRESSION(Boolean.class, Defaults.RESTORE_COMPRESSION),
	RESTORE_DEFAULT_PATH(String.class, Defaults.RESTORE_DEFAULT_PATH),
	RESTORE_DIRECTORY_STRUCTURE(Boolean.class, Defaults.RESTORE_DIRECTORY_STRUCTURE),
	RESTORE_EMPTY_DIRECTORIES(Boolean.class, Defaults.RESTORE_EMPTY_DIRECTORIES),
	RESTORE_FILE_PERMISSIONS(Boolean.class, Defaults.RESTORE_FILE_PERMISSIONS),
	RESTORE_HOT_DECOMPRESS(Boolean.class, Defaults.RESTORE_HOT_DECOMPRESS),
	RESTORE_ORIGINAL_LOCATION(Boolean.class, Defaults.RESTORE_ORIGINAL_LOCATION),
	RESTORE_OVERWRITES_FILES(Boolean.class, Defaults.RESTORE_OVERWRITES_FILES),
	SECURITY_LAST_LEVEL(Defaults.SECURITY_LAST_LEVEL, Ranges.SECURITY_LAST_LEVEL_MIN, Ranges.SECURITY_LAST_LEVEL_MAX),
	SECURITY_SSL_CIPHER(String.class, Defaults.SECURITY_SSL_CIPHER),
	SECURITY_SSL_NO_ENCRYPTION_CIPHER(String.class, Defaults.SECURITY_SSL_NO_ENCRYPTION_CIPHER),
	SERVER_SETTINGS_CHANGEABLE(Boolean.class, Defaults.SERVER_SETTINGS_CHANGEABLE),
	SERVICE_ADDRESS(String.class, Defaults.SERVICE_ADDRESS),
	SERVICE_PORT(Defaults.SERVICE_PORT, Ranges.SERVICE_PORT_MIN, Ranges.SERVICE_PORT_MAX),
	SERVICE_RMI_PORT(Defaults.SERVICE_RMI_PORT, Ranges.SERVICE_RMI_PORT_MIN, Ranges.SERVICE_RMI_PORT_MAX),
	VIEW_FILESELECT_HEBREW(Boolean.class, Defaults.VIEW_FILESELECT_HEBREW),
	VIEW_FILESELECT_SHOW_FOLDERS(Boolean.class, Defaults.VIEW_FILESELECT_SHOW_FOLDERS),
	VIEW_FILESELECT_TYPECOLUMN(Boolean.class, Defaults.VIEW_FILESELECT_TYPECOLUMN),
	PATCH_ABORT_BAD(Boolean.class, Defaults.PATCH_ABORT_BAD),
	PATCH_BAD_BLOCK_THRESHOLD(Defaults.PATCH_BAD_BLOCK_THRESHOLD, Ranges.PATCH_BAD_BLOCK_THRESHOLD_MIN, Ranges.PATCH_BAD_BLOCK_THRESHOLD_MAX),
	PATCH_BAD_MATCH_THRESHOLD(Defaults.PATCH_BAD_MATCH_THRESHOLD, Ranges.PATCH_BAD_MATCH_THRESHOLD_MIN, Ranges.PATCH_BAD_MATCH_THRESHOLD_MAX),
	PATCH_DELTA_COND_OR(Boolean.class, Defaults.PATCH_DELTA_COND_OR),
	PATCH_DELTA_FILE_EXT_ON(Boolean.class, Defaults.PATCH_DELTA_FILE_EXT_ON),
	PATCH_DELTA_FILE_EXT_STR(String.class, Defaults.PATCH_DELTA_FILE_EXT_STR),
	PATCH_DELTA_FILE_SIZE_ON(Boolean.class, Defaults.PATCH_DELTA_FILE_SIZE_ON),
	PATCH_ENABLE_DELTA_BLOCKING(Boolean.class, Defaults.PATCH_ENABLE_DELTA_BLOCKING),
	PATCH_NOCACHE_ALGO_START(Defaults.PATCH_NOCACHE_ALGO_START, Ranges.PATCH_NOCACHE_ALGO_START_MIN, Ranges.PATCH_NOCACHE_ALGO_START_MAX),
	PATCH_NOCACHE_ALGO_BLOCKSIZE(Defaults.PATCH_NOCACHE_ALGO_BLOCKSIZE, Ranges.PATCH_NOCACHE_ALGO_BLOCKSIZE_MIN, Ranges.PATCH_NOCACHE_ALGO_BLOCKSIZE_MAX),
	BACKUP_COMPRESSION_LEVEL(Defaults.BACKUP_COMPRESSION_LEVEL, Ranges.BACKUP_COMPRESSION_LEVEL_MIN, Ranges.BACKUP_COMPRESSION_LEVEL_MAX),
	BACKUP_COMPRESSION_MINFILESIZE(Defaults.BACKUP_COMPRESSION_MINFILESIZE, Ranges.BACKUP_COMPRESSION_MINFILESIZE_MIN, Ranges.BACKUP_COMPRESSION_MINFILESIZE_MAX),
	BACKUP_FREESPACE_BARRIER(Defaults.BACKUP_FREESPACE_BARRIER, Ranges.BACKUP_FREESPACE_BARRIER_MIN, Ranges.BACKUP_FREESPACE_BARRIER_MAX),
	BACKUP_FREESPACE_CHECKFREQUENCY(Defaults.BACKUP_FREESPACE_CHECKFREQUENCY, Ranges.BACKUP_FREESPACE_CHECKFREQUENCY_MIN, Ranges.BACKUP_FREESPACE_CHECKFREQUENCY_MAX),
	BACKUP_FREESPACE_ENSURE(Boolean.class, Defaults.BACKUP_FREESPACE_ENSURE),
	BACKUP_IO_DELAY(Defaults.BACKUP_IO_DELAY, Ranges.BACKUP_IO_DELAY_MIN, Ranges.BACKUP_IO_DELAY_MAX),
	BACKUP_PATCH_MINFILESIZE(Defaults.BACKUP_PATCH_MINFILESIZE, Ranges.BACKUP_PATCH_MINFILESIZE_MIN, Ranges.BACKUP_PATCH_MINFILESIZE_MAX),
	BACKUP_PRIORITY(Defaults.BACKUP_PRIORITY, Ranges.BACKUP_PRIORITY_MIN, Ranges.BACKUP_PRIORITY_MAX),
	BACKUP_PROGRESS_SIZE_ENABLED(Boolean.class, Defaults.BACKUP_PROGRESS_SIZE_ENABLED),
	BACKUP_PROGRESS_SIZE_THRESHOLD(Defaults.BACKUP_PROGRESS_SIZE_THRESHOLD, Ranges.BACKUP_PROGRESS_SIZE_THRESHOLD_MIN, Ranges.BACKUP_PROGRESS_SIZE_THRESHOLD_MAX),
	BACKUP_SEGMENT_LIMIT(Defaults.BACKUP_SEGMENT_LIMIT, Ranges.BACKUP_SEGMENT_LIMIT_MIN, Ranges.BACKUP_SEGMENT_LIMIT_MAX),
	BACKUP_SEGMENTED_BACKUP(Boolean.class, Defaults.BACKUP_SEGMENTED_BACKUP),
	BACKUP_SEGMENTED_LOOP(Boolean.class, Defaults.BACKUP_SEGMENTED_LOOP),
	BACKUP_THREADING_BACKGROUND(Boolean.class, Defaults.BACKUP_THREADING_BACKGROUND),
	INDEXDB_PRAGMAS(String.class, Defaults.INDEXDB_PRAGMAS),
	INDEXDB_TRANSACTIONSIZE(Defaults.INDEXDB_TRANSACTIONSIZE, Ranges.INDEXDB_TRANSACTIONSIZE_MIN, Ranges.INDEXDB_TRANSACTIONSIZE_MAX),
	INDEXDB_UNIONBATCHSIZE(Defaults.INDEXDB_UNIONBATCHSIZE, Ranges.INDEXDB_UNIONBATCHSIZE_MIN, Ranges.INDEXDB_UNIONBATCHSIZE_MAX),
	UPDATE_REQUIRED_DISKSPACE(Defaults.UPDATE_REQUIRED_DISKSPACE, Ranges.UPDATE_REQUIRED_DISKSPACE_MIN, Ranges.UPDATE_REQUIRED_DISKSPACE_MAX),
	SERVICE_RPC_SERVER_ADDRESS(String.class, Defaults.SERVICE_RPC_SERVER_ADDRESS),
	SERVICE_RPC_SERVER_ALLOWCUSTOMACCESS(Boolean.class, Defaults.SERVICE_RPC_SERVER_ALLOWCUSTOMACCESS),
	SERVICE_RPC_SERVER_ALLOWSPACCESS(Boolean.class, Defaults.SERVICE_RPC_SERVER_ALLOWSPACCESS),
	SERVICE_RPC_SERVER_BINDALL(Boolean.class, Defaults.SERVICE_RPC_SERVER_BINDALL),
	SERVICE_RPC_SERVER_LOCALHOST_PORT(Defaults.SERVICE_RPC_SERVER_LOCALHOST_PORT, Ranges.SERVICE_RPC_SERVER_LOCALHOST_PORT_MIN, Ranges.SERVICE_RPC_SERVER_LOCALHOST_PORT_MAX),
	SERVICE_RPC_SERVER_PASS(String.class, Defaults.SERVICE_RPC_SERVER_PASS),
	SERVICE_RPC_SERVER_PORT(Defaults.SERVICE_RPC_SERVER_PORT, Ranges.SERVICE_RPC_SERVER_PORT_MIN, Ranges.SERVICE_RPC_SERVER_PORT_MAX),
	SERVICE_RPC_SERVER_START(Boolean.class, Defaults.SERVICE_RPC_SERVER_START),
	SERVICE_RPC_SERVER_USER(String.class, Defaults.SERVICE_RPC_SERVER_USER),
	RUNNER_MESSAGE_LEVEL(Defaults.RUNNER_MESSAGE_LEVEL, Ranges.RUNNER_MESSAGE_LEVEL_MIN, Ranges.RUNNER_MESSAGE_LEVEL_MAX),
	RUNNER_MESSAGE_TEXT(String.class, Defaults.RUNNER_MESSAGE_TEXT),
	RUNNER_MESSAGE_TIMESTAMP(Defaults.RUNNER_MESSAGE_TIMESTAMP, Ranges.RUNNER_MESSAGE_TIMESTAMP_MIN, Ranges.RUNNER_MESSAGE_TIMESTAMP_MAX),
	DR_BACKUP(Boolean.class, Defaults.DR_BACKUP),
	DR_DISK_BACKUP(Boolean.class, Defaults.DR_DISK_BACKUP),
	DR_DISK_BACKUP_PATH(String.class, Defaults.DR_DISK_BACKUP_PATH),
	DR_DISK_BACKUP_VERIFY(Boolean.class, Defaults.DR_DISK_BACKUP_VERIFY),
	DR_DISK_RESTORE_PATH(String.class, Defaults.DR_DISK_RESTORE_PATH),
	DR_DISK_RESTORE_SHOW(Boolean.class, Defaults.DR_DISK_RESTORE_SHOW),
	DR_SERVER_BACKUP(Boolean.class, Defaults.DR_SERVER_BACKUP),
	DR_SERVER_BACKUP_ADDRESS(String.class, Defaults.DR_SERVER_BACKUP_ADDRESS),
	DR_SERVER_BACKUP_PORT(Defaults.DR_SERVER_BACKUP_PORT, Ranges.DR_SERVER_BACKUP_PORT_MIN, Ranges.DR_SERVER_BACKUP_PORT_MAX),
	DR_SERVER_BACKUP_USE_PROXY(Boolean.class, Defaults.DR_SERVER_BACKUP_USE_PROXY),
	DR_SERVER_RECOVER_ADDRESS(String.class, Defaults.DR_SERVER_RECOVER_ADDRESS),
	DR_SERVER_RECOVER_PORT(Defaults.DR_SERVER_RECOVER_PORT, Ranges.DR_SERVER_RECOVER_PORT_MIN, Ranges.DR_SERVER_RECOVER_PORT_MAX),
	DR_SERVER_RESTORE(Boolean.class, Defaults.DR_SERVER_RESTORE),
	DR_SERVER_RESTORE_USE_PROXY(Boolean.class, Defaults.DR_SERVER_RESTORE_USE_PROXY),
	BACKUP_NOCOMPRESSION_FILTER(String.class, Defaults.BACKUP_NOCOMPRESSION_FILTER),
	BACKUP_NOCOMPRESSION_FILTER_ON(Boolean.class, Defaults.BACKUP_NOCOMPRESSION_FILTER_ON);

	/**
	 * Used only to warn about stored values that cannot be cast.
	 */
	private static final Logger logger = Logger.getLogger(UserSetting.class);

	/**
	 * Keys are unique because enum names are unique, upper case and contain no dots, so
	 * lower-casing and swapping underscores for dots cannot make two constants collide.
	 */
	private final String key;
	/**
	 * Target of Cast.cast on every read and in validate: Integer or Long for ranged settings,
	 * otherwise the class named in the constant.
	 */
	private final Class<?> type;
	/**
	 * Returned by getDefaultValue; reads get the default through the validator, not from this
	 * field.
	 */
	private final Object defaultValue;
	/**
	 * Held with a wildcard because it may be an int, long or Object validator; validate casts it
	 * to Validator<Object> to call it.
	 */
	private final Validator<?> validator;

	private UserSetting(Class<?> type, Object defaultValue) {
		// For example BACKUP_MAX_RETRY becomes backup.max.retry.
		this.key = name().toLowerCase().replace('_', '.');
		this.type = type;
		this.defaultValue = defaultValue;
		this.validator = new Validators.DefaultValidator<Object>(defaultValue);
	}

	/**
	 * Chosen when the default and both bounds are int.
	 */
	private UserSetting(int defaultValue, int min, int max) {
		this.key = name().toLowerCase().replace('_', '.');
		// Fixing the type to Integer makes getValue cast any stored value to Integer before the
		// validator sees it.
		this.type = Integer.class;
		this.defaultValue = defaultValue;
		// The default is handed to the validator with the bounds, so it is what validate yields
		// for null.
		this.validator = new Validators.MinMaxIntValidator(min, max, defaultValue);
	}

	/**
	 * Chosen when any of default, min or max is a long, since Java widens the int arguments; the
	 * setting then reads as Long.
	 */
	private UserSetting(long defaultValue, long min, long max) {
		this.key = name().toLowerCase().replace('_', '.');
		this.type = Long.class;
		this.defaultValue = defaultValue;
		this.validator = new Validators.MinMaxLongValidator(min, max, defaultValue);
	}

	/**
	 * The setting with the given key, in any letter case and surrounding blanks.
	 *
	 * @throws IllegalArgumentException if no setting has this key
	 */
	public static UserSetting valueOfKey(String key) {
		// A null key skips the search and ends in the exception below, like an unknown key.
		if (key != null) {
			// Only case and outer blanks are normalized; underscores are not turned into dots, so
			// " Service.Port " matches SERVICE_PORT but "service_port" does not.
			String normalized = key.trim().toLowerCase();
			// Linear scan over all constants on every call; since keys are unique, the first match
			// is the only one.
			for (UserSetting setting : values()) {
				if (setting.key.equals(normalized)) {
					return setting;
				}
			}
		}
		// The message quotes the key as passed in, before trimming.
		throw new IllegalArgumentException("No user setting with key \"" + key + "\"");
	}

	@Override
	public String getKey() {
		// The dotted key under which getValue and setValue address the map.
		return key;
	}

	@Override
	public Class<?> getType() {
		return type;
	}

	@Override
	public Object getDefaultValue() {
		// The raw constructor argument, before any validation.
		return defaultValue;
	}

	/**
	 * A RangeValidator for the settings that have a range, else a validator that only fills in
	 * the default for null.
	 */
	public Validator<?> getValidator() {
		// The same validator that validate and getValue apply, so checks made through it match
		// what reads enforce.
		return validator;
	}

	/**
	 * Casts the value to the setting's type and clamps it to its range; null gives the default.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object validate(Object preValidatedValue) {
		// The value is cast to the setting's type before validation; unlike in getValue, an
		// exception from Cast.cast is not caught here and reaches the caller.
		return ((Validator<Object>) validator).validate(Cast.cast(preValidatedValue, type));
	}

	public <T> T getValue(Map<String, Object> settings, Class<T> resultType) {
		// A null fallback means an absent or uncastable value ends up as the setting's own default
		// through validate.
		return getValue(settings, resultType, null);
	}

	/**
	 * @param defaultValue used instead of the setting's default when the value is absent or
	 *                     cannot be cast; null means the setting's default
	 */
	public <T> T getValue(Map<String, Object> settings, Class<T> resultType, T defaultValue) {
		// Stays null when the key is missing, maps to null, or holds a value that fails to cast.
		Object value = null;
		// Looked up by the dotted key, so the map must use the same keys that setValue writes.
		Object raw = settings.get(key);
		if (raw != null) {
			try {
				// Cast again on every read, since setValue stores values unconverted.
				value = Cast.cast(raw, type);
			} catch (RuntimeException e) {
				// A value that cannot be cast is logged and treated as absent, so a read never
				// fails on bad stored data and a default takes over.
				logger.warn("Invalid value \"" + raw + "\" of setting " + key + ", using the default", e);
			}
		}
		// The caller's default applies only when no usable value was found, and it too is cast to
		// the setting's type; a failure in that cast is not caught.
		if (value == null && defaultValue != null) {
			value = Cast.cast(defaultValue, type);
		}
		// Both kinds of default pass through validate, so a caller default faces the same range
		// check. With nothing found and no caller default, validate returns the setting's default.
		// Example: getInt(settings, 7) on an absent key casts 7 to Integer, validates it, then
		// casts the result to Integer for the caller.
		return Cast.cast(validate(value), resultType);
	}

	/**
	 * Stores the value under this setting's key; null removes the key.
	 */
	public void setValue(Map<String, Object> settings, Object value) {
		// Removing rather than storing null makes later reads fall back to a default, just as for
		// a key never set.
		if (value == null) {
			settings.remove(key);
		} else {
			// Stored as given, with no cast or range check; conversion and checking happen on each
			// read.
			settings.put(key, value);
		}
	}

	public boolean getBoolean(Map<String, Object> settings) {
		// Cast.toBoolean unwraps the boxed result of getValue into a primitive.
		return Cast.toBoolean(getValue(settings, Boolean.class));
	}

	public boolean getBoolean(Map<String, Object> settings, boolean defaultValue) {
		// The primitive default is boxed and so never null. When the value is absent or cannot be
		// cast, getBoolean(settings, false) yields false even if the setting's own default is
		// true.
		return Cast.toBoolean(getValue(settings, Boolean.class, defaultValue));
	}

	public int getInt(Map<String, Object> settings) {
		// For a Long-typed setting the value is validated as Long and then cast to Integer by
		// Cast.
		return Cast.toInt(getValue(settings, Integer.class));
	}

	public int getInt(Map<String, Object> settings, int defaultValue) {
		// The boxed int default replaces the setting's default whenever nothing usable is stored,
		// then still passes through the validator.
		return Cast.toInt(getValue(settings, Integer.class, defaultValue));
	}

	public long getLong(Map<String, Object> settings) {
		// There is no overload with a caller default, so an absent value always yields the
		// setting's own default.
		return Cast.toLong(getValue(settings, Long.class));
	}

	public String getString(Map<String, Object> settings) {
		return getValue(settings, String.class);
	}

	public String getString(Map<String, Object> settings, String defaultValue) {
		// A null defaultValue here means the setting's default, because getValue only uses a
		// non-null fallback.
		return getValue(settings, String.class, defaultValue);
	}

	public boolean isProfiled(UserSettings settings) {
		// Takes a UserSettings rather than a plain map, since the profiled check is asked of that
		// object by key.
		return settings.isProfiled(key);
	}
}
