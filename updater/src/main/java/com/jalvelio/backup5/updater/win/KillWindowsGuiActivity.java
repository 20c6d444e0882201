/*
 * Stops the GUI processes running from the install directory, and falls back to a second mechanism
 * when that does not succeed.
 */
package com.jalvelio.backup5.updater.win;

import com.jalvelio.backup5.updater.activity.AbstractUpdaterActivity;
import com.jalvelio.backup5.updater.util.Logger;

import java.util.List;

public class KillWindowsGuiActivity extends AbstractUpdaterActivity {

    private final WindowsUpdateToolkit toolkit;
    private boolean success;

    public KillWindowsGuiActivity(Logger logger, WindowsUpdateToolkit toolkit) {
        super(logger);
        this.toolkit = toolkit;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void perform() {
        // success is reset on every run and read back through isSuccess. The fallback in the
        // finally block runs whenever no GUI process was found, killAll reported failure, or
        // listing or killing threw.
        success = false;
        try {
            List<? extends WindowsProcessInfo> info = toolkit.getGuiProcessListInstalledIn(installDir);
            if (info.isEmpty()) {
                logger.info("GUI process was not found.");
            } else {
                success = toolkit.killAll(info);
            }
        } catch (Exception e) {
            logger.error("Could not kill GUI", e);
        } finally {
            try {
                if (!success) {
                    // last resort
                    success = toolkit.fallbackKillGuiProcess();
                }
            } catch (Exception ex) {
                logger.error("Could not kill GUI using fallback mechanism", ex);
            }
        }
    }


}
