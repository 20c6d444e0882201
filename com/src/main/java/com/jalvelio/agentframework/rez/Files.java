/*
 * Resolves AppFile keys to real locations. Most keys become a file inside the install directory,
 * which by default is the JVM's user.dir. The cache, log, DB and backup directories, the restore
 * directory, both index databases and the health report template are instead derived from
 * UserSettings or the current AppLocale. The static initializer builds a map of path variables,
 * such as installdir, statedir and cachedir, and registers a TemplatePath interpreter built from
 * it with Cast. Settings are read as TemplatePath values in getFile. The one-argument getFile
 * reaches Manager for settings only for those special keys, so other keys resolve even before
 * Manager is available.
 */
package com.jalvelio.agentframework.rez;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.file.TemplatePath;
import com.jalvelio.util.type.Cast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Files {
	/**
	 * Aliases of the AppFile constants, so callers can write Files.X; they are the same enum
	 * instances.
	 */
	public static final AppFile DENIED_FILE = AppFile.DENIED_FILE;
	public static final AppFile RESTORE_DIR = AppFile.RESTORE_DIR;
	public static final AppFile SCHEDULE_FILE = AppFile.SCHEDULE_FILE;
	public static final AppFile CONNECTION_FILE = AppFile.CONNECTION_FILE;
	public static final AppFile DEFAULTS_FILE = AppFile.DEFAULTS_FILE;
	public static final AppFile PLUGIN_DIR = AppFile.PLUGIN_DIR;
	public static final AppFile FILTERS_FILE = AppFile.FILTERS_FILE;
	public static final AppFile LB_SETTINGS_FILE = AppFile.LB_SETTINGS_FILE;
	public static final AppFile DEFAULT_SET_FILE = AppFile.DEFAULT_SET_FILE;
	public static final AppFile LAST_BACKUP_IDX = AppFile.LAST_BACKUP_IDX;
	public static final AppFile LOG_DIR = AppFile.LOG_DIR;
	public static final AppFile UPDATE_FILE = AppFile.UPDATE_FILE;
	public static final AppFile TRUST_STORE = AppFile.TRUST_STORE;
	public static final AppFile CRL_FILE = AppFile.CRL_FILE;
	public static final AppFile FILTER_SETUP_FILE = AppFile.FILTER_SETUP_FILE;
	public static final AppFile CACHE_DIR = AppFile.CACHE_DIR;
	public static final AppFile CACHE_IDX_FILE = AppFile.CACHE_IDX_FILE;
	public static final AppFile BACKUP_DIR = AppFile.BACKUP_DIR;
	public static final AppFile BACKUP_IDX_FILE = AppFile.BACKUP_IDX_FILE;
	public static final AppFile CERT_DB_DIR = AppFile.CERT_DB_DIR;
	public static final AppFile LOCKDOWN_FILE = AppFile.LOCKDOWN_FILE;
	public static final AppFile PROFILED_LOCKDOWN_FILE = AppFile.PROFILED_LOCKDOWN_FILE;
	public static final AppFile CMP_CFG_FILE = AppFile.CMP_CFG_FILE;
	public static final  AppFile CMP_CA_CERT = AppFile.CMP_CA_CERT;
	public static final  AppFile OLD_SET_FILE  = AppFile.OLD_SET_FILE;
	public static final  AppFile INDEX_TEMP_ADDED_LIST = AppFile.INDEX_TEMP_ADDED_LIST;
	public static final  AppFile INDEX_TEMP_REST_LIST = AppFile.INDEX_TEMP_REST_LIST;
	public static final  AppFile INDEX_TEMP_CHANGED_LIST = AppFile.INDEX_TEMP_CHANGED_LIST;
	public static final  AppFile INDEX_TEMP_REMOVED_LIST = AppFile.INDEX_TEMP_REMOVED_LIST;
	public static final  AppFile OLD_INDEX_DATABASE = AppFile.OLD_INDEX_DATABASE;
	public static final  AppFile NEW_INDEX_DATABASE = AppFile.NEW_INDEX_DATABASE;
	public static final  AppFile PATCHED_INDEX = AppFile.PATCHED_INDEX;
	public static final  AppFile OLD_INDEX = AppFile.OLD_INDEX;
	public static final  AppFile EXCLUSIONS_FILE = AppFile.EXCLUSIONS_FILE;
	public static final  AppFile DB_DIR = AppFile.DB_DIR;
	public static final  AppFile HEALTH_REPORT_TEMPLATE = AppFile.HEALTH_REPORT_TEMPLATE;
	public static final  AppFile LOG_SETTINGS_FILE = AppFile.LOG_SETTINGS_FILE;
	
	/**
	 * The root directory of all static agent settings
	 */
	private static File installDir;
	
	/**
	 * By default this is the same File object as installDir; setStateDir relies on that identity
	 * to tell the default apart from an explicit choice.
	 */
	private static File stateDir;
	
	/**
	 * A shared mutable map: the interpreter registered below is built from it, and setStateDir
	 * later replaces its statedir entry.
	 */
	private static Map<String, Object> templatePathVars = new HashMap<String, Object>();
	
	static {
		// getInstallDir must run first, because it sets installDir, which the lines below use
		// directly; getStateDir then makes stateDir default to that same object.
		templatePathVars.put("installdir", getInstallDir());
		templatePathVars.put("statedir", getStateDir());
		templatePathVars.put("cachedir", new File(installDir, CACHE_DIR.getFilename()));
		templatePathVars.put("logdir", new File(installDir, LOG_DIR.getFilename()));
		// dbdir is the install directory itself and not a subdirectory of it.
		templatePathVars.put("dbdir", installDir);
		templatePathVars.put("backupdir", new File(installDir, BACKUP_DIR.getFilename()));
		templatePathVars.put("restoredir", new File(installDir, RESTORE_DIR.getFilename()));
		// tempdir and homedir are read from system properties once, when the class loads.
		templatePathVars.put("tempdir", new File(System.getProperty("java.io.tmpdir")));
		templatePathVars.put("homedir", new File(System.getProperty("user.home")));
		Cast.registerInterpreter(TemplatePath.class, new TemplatePathCastInterpreter(templatePathVars));
	}
	
	public static File getInstallDir() {
		// The default is set lazily from the working directory and kept afterwards.
		if (installDir == null) {
			installDir = new File(System.getProperty("user.dir"));
		}
		return installDir;
	}
	
	public static File getStateDir() {
		if (stateDir == null) {
			// Assigns the same object rather than a copy, so the identity test in setStateDir
			// holds until a state directory is set.
			stateDir = installDir;
		}
		return stateDir;
	}
	
	/**
	 * Sets the state directory if it is unset or still the install directory default; later calls are ignored.
	 * @param sDir
	 */
	public static void setStateDir (File sDir) {
		// The == test compares identity. After setStateDir(a), a later setStateDir(b) is ignored
		// because stateDir is then a, not installDir. A null sDir clears the value, so the next
		// getStateDir falls back to installDir again.
		if (stateDir == null || stateDir == installDir) {
			stateDir = sDir;
			// Goes through getStateDir, so a null sDir stores the install directory in the map.
			templatePathVars.put("statedir", getStateDir());
		}
	}
	
	public static String getFileName (AppFile appFile) {
		// Resolves the key first; a relative location becomes absolute against the working
		// directory.
		return getFile(appFile).getAbsolutePath();
	}
	
	public static File getFile (AppFile appFile) {
		// The null check comes before the switch, because switching on a null enum would throw
		// NullPointerException.
		if (appFile == null) {
			throw new IllegalArgumentException("appFile argument is expected");
		}
		
		// Only these keys depend on settings, and only they call Manager.getInstance. For example,
		// SCHEDULE_FILE skips this and becomes installDir/schedule.properties.
		switch (appFile) {
			case CACHE_DIR:
			case LOG_DIR:
			case DB_DIR:
			case BACKUP_DIR:
			case RESTORE_DIR:
			case OLD_INDEX_DATABASE:
			case NEW_INDEX_DATABASE:
			case HEALTH_REPORT_TEMPLATE:
				return getFile(appFile, Manager.getInstance().getCoreFactory().getUserSettings());
		}
		
		// Uses the field directly; the static initializer has already set it through
		// getInstallDir.
		return new File(installDir, appFile.getFilename());
	}

	/**
	 * Same resolution, but the caller supplies the UserSettings. It repeats the lazy defaults so
	 * it works even if the fields are still null.
	 */
	public static File getFile(AppFile appFile, UserSettings userSettings) {
		if (appFile == null) {
			throw new IllegalArgumentException("appFile argument is expected");
		}
		
		if (installDir == null) {
			installDir = new File(System.getProperty("user.dir"));
		}
		
		if (stateDir == null) {
			stateDir = installDir;
		}
		
		// Keys not listed here, and OLD_INDEX, fall through to the install-directory join at the
		// end.
		switch (appFile) {
			case CACHE_DIR:
				// Settings are read as TemplatePath, the type the static initializer registered an
				// interpreter for, and the result is returned directly as the File.
				return userSettings.get(UserSetting.BACKUP_CACHE_DIR, TemplatePath.class);
			case LOG_DIR:
				return userSettings.get(UserSetting.LOG_DIR, TemplatePath.class);
			case DB_DIR:
				return userSettings.get(UserSetting.DB_DIR, TemplatePath.class);
			case BACKUP_DIR:
				return userSettings.get(UserSetting.BACKUP_TOBACKUP_DIR, TemplatePath.class);
			case RESTORE_DIR:
				// Nested inside the backup directory: if it resolves to /data/toBackup, the result
				// is /data/toBackup/restoreTemp. The inner call is the one-argument getFile, so
				// the backup directory comes from Manager's settings and not from the userSettings
				// argument.
				return new File(getFile(BACKUP_DIR), appFile.getFilename());
			case OLD_INDEX_DATABASE:
			case NEW_INDEX_DATABASE:
				// Both index databases sit in the resolved DB directory, for example that
				// directory plus newbackuplist.db; as above, the directory comes from Manager's
				// settings.
				return new File(getFile(DB_DIR), appFile.getFilename());
			case HEALTH_REPORT_TEMPLATE:
				// The template file depends on the current locale, not on the name stored in
				// AppFile.
				return AppLocale.getCurrent().getHealthCheckTemplateFile();			
		}
		
		// Fallback for every other key: its fixed name inside the install directory.
		return new File(installDir, appFile.getFilename());
	}

	public static void init(){
		
	}

}
