/*
 * Translates between three skipped-backup warning choices and two entries of a settings map: each
 * constant writes SCHEDULER_DISPLAYWARNING, and all but NO_WARNING also write
 * SCHEDULER_DAYSWARNING, while getCurrentSetting reads them back into a constant. toString returns
 * Shortcuts.$S applied to the constant's resource id.
 */
package com.jalvelio.agentframework.settings;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.util.Shortcuts;

import java.util.Map;

public enum SkippedBackupWarningSetting {

	/**
	 * Writes only the display flag, leaving any stored days value untouched.
	 */
	NO_WARNING("S_P_Do_not_display_warning") {

		@Override
		public void saveAsCurrentSetting(Map<String,Object> settings) {
			UserSetting.SCHEDULER_DISPLAYWARNING.setValue(settings, false);
		}
	},
	AFTER_4_DAYS("S_P_Warn_after_4_days_when_online") {
		@Override
		public void saveAsCurrentSetting(Map<String,Object> settings) {
			UserSetting.SCHEDULER_DISPLAYWARNING.setValue(settings, true);
			UserSetting.SCHEDULER_DAYSWARNING.setValue(settings, 4);
		}
	},
	IMMEDIATELY("S_P_Warn_immediately_when_online") {

		@Override
		public void saveAsCurrentSetting(Map<String, Object> settings) {
			UserSetting.SCHEDULER_DISPLAYWARNING.setValue(settings, true);
			UserSetting.SCHEDULER_DAYSWARNING.setValue(settings, 0);
		}
	};
	
	private SkippedBackupWarningSetting(String nameRezId) {
		this.rezId = nameRezId;
	}
	
	public abstract void saveAsCurrentSetting(Map<String,Object> settings);

	@Override
	public String toString() {
		return Shortcuts.$S(rezId);
	}

	private final String rezId;
	
	public static SkippedBackupWarningSetting getCurrentSetting(Map<String,Object> settings) {
		// A missing display flag defaults to true unless Manager.isServerEdition() is true; then
		// days of 4 or more map to AFTER_4_DAYS, so a stored 7 reads back as AFTER_4_DAYS and 2 as
		// IMMEDIATELY.
		if(UserSetting.SCHEDULER_DISPLAYWARNING.getBoolean(settings, !Manager.isServerEdition())) {
			if(UserSetting.SCHEDULER_DAYSWARNING.getInt(settings) >= 4)
				return AFTER_4_DAYS;
			return IMMEDIATELY;
		}
		return NO_WARNING;
	}
}
