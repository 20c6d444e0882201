/*
 * Names each application file or directory by a fixed relative name. Files.getFile joins most of
 * these names onto the install directory. For the cache, log, DB and backup directories it instead
 * uses paths from user settings, and RESTORE_DIR and the two index databases are placed inside
 * settings-based directories. The health report template comes from the current locale. Adding a
 * constant here places it in the install directory unless Files.getFile gets a new switch case for
 * it.
 */
package com.jalvelio.agentframework.rez;

public enum AppFile {
	BACKUP_DIR("toBackup"),
	BACKUP_IDX_FILE("backup.idx"),
	CACHE_DIR("cache"),
	CACHE_IDX_FILE("cache.idx"),
	CERT_DB_DIR("db"),
	CMP_CA_CERT("cmpcacert.der"),
	CMP_CFG_FILE ("cmp.properties"),
	CONNECTION_FILE("connection.properties"),
	CRL_FILE("crl.pem"),
	DB_DIR(""),
	DEFAULT_SET_FILE("backupset.xml"),
	DEFAULTS_FILE("defaults.properties"),
	DENIED_FILE ("system.properties"),
	EXCLUSIONS_FILE ("exclusions.xml"),
	FILTER_SETUP_FILE ("filters.txt"),
	FILTERS_FILE("filters.properties"),
	HEALTH_REPORT_TEMPLATE("healthchecktemplate.html"),
	INDEX_TEMP_ADDED_LIST("added.temp"),
	INDEX_TEMP_CHANGED_LIST("changed.temp"),
	INDEX_TEMP_REMOVED_LIST("removed.temp"),
	INDEX_TEMP_REST_LIST("rest.temp"),
	JOURNAL_STATE_DIR("journal_state"),
	LAST_BACKUP_IDX("lastbackup.idx"),
	LB_SETTINGS_FILE("backupgui.properties"),
	LOCKDOWN_FILE ("system2.properties"),
	LOG_DIR("logs"),
	LOG_SETTINGS_FILE("log.properties"),
	UI_LOG_SETTINGS_FILE("ui-log.properties"),
	CLI_LOG_SETTINGS_FILE("log-cli.properties"),
	NEW_INDEX_DATABASE("newbackuplist.db"),
	OLD_INDEX("oldidx.idx"),
	OLD_INDEX_DATABASE("backuplist.db"),
	OLD_SET_FILE ("backupset"),
	PATCHED_INDEX("patched.idx"),
	PLUGIN_DIR("plugins"),
	PROFILED_LOCKDOWN_FILE ("p_system2.properties"),
	RESTORE_DIR("restoreTemp"),
	SCHEDULE_FILE ("schedule.properties"),
	TRUST_STORE("keystore"),
	UPDATE_FILE("newver.zlib"),
	USER_PROFILE_SETTINGS_FILE("p_a5backup.properties"),
	USER_SETTINGS_FILE("a5backup.properties"),
	SERVICE_PACK_PROPERTIES("sp.properties"),
	SERVICE_PROPERTIES("service.properties");
	
	/**
	 * Bare name with no directory part; getFilename returns it as given, and the parent directory
	 * is chosen by Files.
	 */
	private final String filename;
	
	private AppFile(String filename) {
		this.filename = filename;
	}
	
	public final String getFilename() {
		return filename;
	}
	
	public static void init(){
		
	}
}
