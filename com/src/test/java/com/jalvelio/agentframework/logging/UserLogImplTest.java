/*
 * Points the log folder setting at a temporary directory and creates two log files, one of them
 * backdated by ten days. deleteOlderThan(5) must remove the old file and keep the other one. The
 * settings are cleared afterwards so the temporary folder doesn't carry over into other tests.
 */
package com.jalvelio.agentframework.logging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * User logs in the log folder of the user settings.
 */
class UserLogImplTest {

	@TempDir
	File dir;

	@Test
	void deleteOlderThanDeletesOnlyOldLogs() throws Exception {
		TestAgent.install();
		UserSettings settings = Manager.getInstance().getCoreFactory().getUserSettings();
		UserSetting.LOG_DIR.setValue(settings, dir.getPath());
		try {
			File old = new File(dir, "20200101000000.log");
			File recent = new File(dir, "20200101000000.rlog");
			old.createNewFile();
			recent.createNewFile();
			// Ten days before now is 864000000 ms back, well past the five days given to
			// deleteOlderThan.
			old.setLastModified(System.currentTimeMillis() - 10 * 24 * 3600 * 1000L);
			UserLogImpl.deleteOlderThan(5);
			assertFalse(old.exists());
			assertTrue(recent.exists());
		} finally {
			settings.clear();
		}
	}
}
