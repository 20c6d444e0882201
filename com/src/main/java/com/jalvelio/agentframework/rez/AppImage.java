/*
 * Maps each user-interface image key to the name of its image file; getFilename is the only
 * lookup, and it returns just the bare name. Names mix .gif and .png, so callers must use the full
 * name given here and not build one from the constant.
 */
package com.jalvelio.agentframework.rez;

public enum AppImage {
    /**
     * Constant names and file names do not have to match: FILE maps to box.gif and TILE maps to
     * stripe.gif, so this table is the only way to get from a key to its file.
     */
    DENIED_FILE("denied.gif"),
    SUN("sun.gif"),
    MOON("moon.gif"),
    FAILED("failed.gif"),
    COMPLETED("completed.gif"),
    IDLE("idle.gif"),
    TILE("stripe.gif"),
    MY_COMPUTER("my_computer.png"),
    COMPUTER("computer.gif"),
    SERVER("server.gif"),
    WAIT("wait.gif"),
    LOADING("loading.gif"),
    PATCHING("patching.gif"),
    TRANSFER("transfering.gif"),
    DIALING("dialing.gif"),
    ICON("icon.gif"),
    FILE("box.gif"),
    LOGS("text_align_justified.png"),
    EXCLUDED_FILE("excluded.gif"),
    INCLUDED_FILE("checked.gif"),
    MANDATORY_FILE("mandatory_file.gif"),
    FILE_USER_FILTER_EXCLUDED("file_user_filter_excl.gif"),
    FOLDER("directory.gif"),
    EXCLUDED_FOLDER("excludeddirectory.gif"),
    FILTERED_FOLDER("filtereddirectory.gif"),
    SOME_SELECTED("someselected.gif"),
    INCLUDED_EXCLUDED("checkedexcludeddirectory.gif"),
    FILTERED_EXCLUDED("filteredexcludeddirectory.gif"),
    INCLUDED_FOLDER("checkeddirectory.gif"),
    DISK("disk.gif"),
    INCLUDED_DISK("diskselected.gif"),
    SOME_SELECTED_DISK("disksomeselected.gif"),
    EXCLUDED_DISK("diskexcluded.gif"),
    DOCUMENTS("documents.gif"),
    DOCUMENTS_SELECTED("documentsselected.gif"),
    DOCUMENTS_EXCLUDED("documentsexcluded.gif"),
    DOCUMENTS_SOME_SELECTED("documentssomeselect.gif"),
    DOCUMENTS_SELECTED_EXCLUDED("documentsselectexclude.gif"),
    DOCUMENTS_FILTER("documentsfilter.gif"),
    DOCUMENTS_FILTER_EXCLUDED("documentsfilterexcluded.gif"),
    /**
     * These file names spell out the constant in lowercase with the same parts, for example
     * FOLDER_USER_EXCL_FILTER_PIF maps to folder_user_excl_filter_pif.gif.
     */
    FOLDER_USER_FILTER_EXCLUDED("folder_user_excl_filter.gif"),
    FOLDER_USER_FILTER_EXCLUDED_INCLUDED("folder_user_excl_filter_incl.gif"),
    FOLDER_USER_FILTER_INCLUDED_EXCLUDED("folder_user_incl_filter_excl.gif"),
    FOLDER_USER_EXCL_FILTER_INCL_PIF("folder_user_excl_filter_incl_pif.gif"),
    FOLDER_USER_EXCL_FILTER_PIF("folder_user_excl_filter_pif.gif"),
    FOLDER_USER_EXCL_PIF("folder_user_excl_pif.gif"),
    FOLDER_USER_INCL_FILTER_EXCL_PIF("folder_user_incl_filter_excl_pif.gif"),
    FOLDER_USER_INCL_FILTER_PIF("folder_user_incl_filter_pif.gif"),
    FOLDER_USER_INCL_PARTIAL_PIF("folder_user_incl_partial_pif.gif"),
    FOLDER_USER_INCL_PIF("folder_user_incl_pif.gif"),
    WIZARD_PANEL("wizpanel.gif"),
    UNC_SHARE("nwshare.gif"),
    UNC_SHARE_EXCLUDED("nwshare_ex.gif"),
    UNC_SHARE_INCLUDED("nwshare_inc.gif"),
    UNC_SHARE_SOME_SELECTED("nwshare_some.gif"),
    FILTER_INCLUDED_FILE("filter_included_file.gif"),
    PLAIN_FILE("file.gif"),
    // --- PLUGIN FILES ----
    PLUGIN_DESELECTED("plugin_des.gif"),
    /**
     * Every PLUGIN_ file name starts with plugin_ and uses short tags, for example
     * PLUGIN_INCLUDED_EXCLUDED maps to plugin_inc_exc.gif.
     */
    PLUGIN_SELECTED("plugin_sel.gif"),
    PLUGIN_INCLUDED("plugin_inc.gif"),
    PLUGIN_EXCLUDED("plugin_exc.gif"),
    PLUGIN_FILTERED("plugin_fil.gif"),
    PLUGIN_ERROR("plugin_err.gif"),
    PLUGIN_INCLUDED_EXCLUDED("plugin_inc_exc.gif"),
    PLUGIN_FILTERED_EXCLUDED("plugin_fil_exc.gif"),
    DENIED_FOLDER("denieddirectory.gif"),
    /**
     * Each _MENU constant maps to a name ending in m.gif, and each _MENU_G constant maps to one
     * ending in mg.gif, for example BACKUP_MENU_G maps to backupmg.gif.
     */
    CONNECTION_MENU("connectionm.gif"),
    SCHEDULE_MENU("schedulem.gif"),
    HELP_MENU("helpm.gif"),
    BACKUP_MENU("backupm.gif"),
    RESTORE_MENU("restorem.gif"),
    EXIT_MENU("exitm.gif"),
    CALCULATE_MENU("calculatem.gif"),
    ADVANCED_MENU("advancedm.gif"),
    SETTINGS_MENU("settingsm.gif"),
    REFRESH_MENU("refreshm.gif"),
    SEARCH_MENU("searchm.gif"),
    ACCOUNT_MENU("accountm.gif"),
    PASSWORD_MENU("passm.gif"),
    KEY_MENU("keym.gif"),
    OPTIONS_MENU("optionsm.gif"),
    SECURITY_MENU("securitym.gif"),
    WIZARD_MENU("wizardm.gif"),
    CACHE_MENU("cachem.gif"),
    BACKUP_MENU_G("backupmg.gif"),
    RESTORE_MENU_G("restoremg.gif"),
    CALCULATE_MENU_G("calculatemg.gif"),
    ABOUT_MENU("aboutm.gif"),
    ADV_SCHEDULE_MENU("advancedschedulem.gif"),
    /**
     * Most _TB constants map to names ending in t.gif. OPTIONS_TB is a .png file, and POWERED_TB,
     * LOG_SUMMARY_TB and LOG_SUMMARY_DISABLED_TB use names that do not follow that pattern.
     */
    SEARCH_TB("searcht.gif"),
    CALCULATE_TB("calculatet.gif"),
    EXIT_TB("exitt.gif"),
    HELP_TB("helpt.gif"),
    BACKUP_TB("backupt.gif"),
    RESTORE_TB("restoret.gif"),
    CONNECTION_TB("connectiont.gif"),
    OPTIONS_TB("optionst.png"),
    SCHEDULE_TB("schedulet.gif"),
    RESTORE_TBG("restoretg.gif"),
    POWERED_TB("pba5.gif"),
    LOG_SUMMARY_TB("log_summary.gif"),
    LOG_SUMMARY_DISABLED_TB("log_summaryd.gif"),
    ACCOUNT_UPGRADE_TB("accountupgradet.gif"),
    BACKUPSET_CREATE("backupset_create.gif"),
    BACKUPSET_DELETE("backupset_delete.gif"),
    BACKUPSET_RENAME("backupset_rename.gif"),
    BACKUPSET_MANAGE("backupset_manage.gif"),
    OPTIONS_TREE_ICON_SELECTED("bulletactive.gif"),
    OPTIONS_TREE_ICON_NORMAL("bullet.gif"),
    WIZARD_TOP_RIGHT_LOGO("wizard_trl.gif"),
    HELP_P("helpp.gif"),
    HELP_CLOSE_P("help_close.gif"),
    HELP_CLOSE_DOWN_P("help_close_h.gif"),
    BANNER_CLOSE("banner_x.png"),
    SB_SERVICE_CONNECTED("server_connection.png"),
    SB_SERVICE_ERROR("server_error.png"),
    /**
     * _PROFILED_ constants use prof_inc or prof_excl in their file names, for example
     * DISK_PROFILED_EXCLUDED maps to disk_prof_excl.gif.
     */
    FOLDER_GLOBAL_EXCLUDED("folder_global_excl.gif"),
    UNC_SHARE_PROFILED_INCLUDED("nwshare_prof_inc.gif"),
    UNC_SHARE_PROFILED_EXCLUDED("nwshare_prof_excl.gif"),
    DOCUMENTS_PROFILED_INCLUDED("documents_prof_inc.gif"),
    DOCUMENTS_PROFILED_EXCLUDED("documents_prof_excl.gif"),
    FOLDER_PROFILED_INCLUDED("folder_prof_inc.gif"),
    FOLDER_PROFILED_FILTER_INCLUDED("folder_prof_filter_inc.gif"),
    FOLDER_PROFILED_EXCLUDED("folder_prof_excl.gif"),
    DISK_PROFILED_INCLUDED("disk_prof_inc.gif"),
    DISK_PROFILED_EXCLUDED("disk_prof_excl.gif"),
    FILE_PROFILED_INCLUDED("file_prof_inc.gif"),
    FILE_PROFILED_EXCLUDED("file_prof_excl.gif"),
    FILE_PROFILED_FILTER_INCLUDED("file_prof_filter_inc.gif"),
    /**
     * GENERAL_ entries are .png files with the pixel size in the name, for example GENERAL_FAIL_32
     * maps to error_32.png.
     */
    GENERAL_PASS_16("pass_16.png"),
    GENERAL_FAIL_16("error_16.png"),
    GENERAL_FAIL_32("error_32.png"),
    GENERAL_WARN_16("warning_16.png"),
    GENERAL_INFO_16("information_16.png"),
    GENERAL_INFO_32("information_32.png");
    
    /**
     * Set once by the constructor and never reassigned, although it is not declared final.
     */
    private String filename;
    
    private AppImage(String filename){  
        this.filename = filename;
    }
    
    public final String getFilename() {
        return filename;
    }
}
