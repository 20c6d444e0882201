/*
 * Fills the install directory into a shell script, then writes, runs and deletes it. The script
 * makes the two launcher scripts executable and links them into /usr/bin and /etc/init.d. Any
 * exception is logged rather than propagated.
 */
package com.jalvelio.backup5.updater.linux;

import com.jalvelio.backup5.updater.activity.AbstractUpdaterActivity;
import com.jalvelio.backup5.updater.util.Logger;

import java.io.FileOutputStream;

public class FixWiringActivity extends AbstractUpdaterActivity
{
  /**
   * %1$s is one positional argument reused everywhere, so a single format call fills every path.
   * Each block is skipped when its script is absent, and each link is made only where no symlink
   * exists yet.
   */
  private static final String check_links = 
    "#!/bin/sh\n" +
    "if [ -e %1$s/a5backup ]; then\n" +
    "  chmod 755 %1$s/a5backup\n" +
    "  if [ ! -L /usr/bin/a5backup ]; then\n" +
    "    ln -sf %1$s/a5backup /usr/bin/a5backup\n" +
    "  fi\n" +
    "  if [ ! -L /usr/bin/a5backup-gui ]; then\n" +
    "    ln -sf %1$s/a5backup /usr/bin/a5backup-gui\n" +
    "  fi\n" +
    "  if [ ! -L /usr/bin/a5backup-cli ]; then\n" +
    "    ln -sf %1$s/a5backup /usr/bin/a5backup-cli\n" +
    "  fi\n" +
    "fi\n" +
    "if [ -e %1$s/a5backupd ]; then\n" +
    "  chmod 755 %1$s/a5backupd\n" +
    "  if [ ! -L /etc/init.d/a5backupd ]; then\n" +
    "    ln -sf %1$s/a5backupd /etc/init.d/a5backupd\n" +
    "  fi\n" +
    "fi\n";
  public FixWiringActivity(Logger logger)
  {
    super(logger);
  }

  @Override
  public void perform()
  {
		try
		{
			FileOutputStream fos = new FileOutputStream("fixWiring.sh");
			try
			{
				// installDir is inherited from the base activity; its absolute path keeps the
				// links valid whatever directory the script runs from.
				fos.write(String.format(check_links, installDir.getAbsolutePath()).getBytes());
			}
			finally
			{
				fos.close();
			}
			
			shellExec("chmod +x fixWiring.sh", "Making wiring script executable");
			shellExec("./fixWiring.sh", "Executing wiring script");
			shellExec("rm -f fixWiring.sh", "Deleting wiring script");
		}
		catch (Exception e)
		{
			logger.error("Could not fix wiring", e);
		}
  }
}
