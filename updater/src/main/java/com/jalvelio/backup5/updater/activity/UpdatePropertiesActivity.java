package com.jalvelio.backup5.updater.activity;

import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Util;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * Updates property keys in other property files present in the installation directory based on the
 * UpdateProperties.tmp file, whose keys have the form "filename~property".
 * Property files that do not exist in the installation directory are skipped.
 */
public class UpdatePropertiesActivity extends AbstractUpdaterActivity {

	/**
	 * Constructor.
	 * 
	 * @param logger the logger
	 */
	public UpdatePropertiesActivity(Logger logger) {
		super(logger);
	}

	@Override
	public void perform() {
		try {
			File updatePropertiesPath = new File(this.installDir, "UpdateProperties.tmp");
			if (!updatePropertiesPath.exists()) {
				this.logger.info("UpdateProperties not present, skipping activity");
				return;
			}
			Properties properties = Util.readProps(updatePropertiesPath, this.logger);
			// Each key has the form "file~property". A key without "~" makes substring throw, and
			// the outer catch then ends the loop, so later entries are not applied.
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				String propertyKey = (String) entry.getKey();
				String filename = propertyKey.substring(0, propertyKey.indexOf("~"));
				String filenameProperty = propertyKey.substring(propertyKey.indexOf("~") + 1);
				String filenameValue = (String) entry.getValue();
				File propertyFile = new File(installDir, filename);
				// Each entry rereads and rewrites its target file, so several keys for one file
				// each cause a separate write.
				if (propertyFile.exists()) {
					Properties props = Util.readProps(propertyFile, this.logger);
					props.setProperty(filenameProperty, filenameValue);
					String comments = String.format("Updated on %s via UpdatePropertiesActivity", new Date(System.currentTimeMillis()));
					Util.writeProps(this.logger, propertyFile, props, comments);
				}
			}
		} catch (Exception ex) {
			this.logger.error("Could not update properties", ex);
		}
	}
}
