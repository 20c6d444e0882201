/*
 * Writes a shell script to the current directory, makes it executable, runs it and then removes
 * it, so that a missing or empty PID file gets filled from the process list. Any failure is logged
 * as an error, not rethrown.
 */
package com.jalvelio.backup5.updater.linux;

import com.jalvelio.backup5.updater.activity.AbstractUpdaterActivity;
import com.jalvelio.backup5.updater.util.Logger;

import java.io.FileOutputStream;

public class FixPidActivity extends AbstractUpdaterActivity
{
  /**
   * The file's content is kept when it is non-empty; otherwise the first column of every matching
   * ps line is written, so several matching processes would put several PIDs in the file.
   */
  private static final String PID_FIX_SH = 
									"#!/bin/sh\n" +
									"PID_FILE='/var/run/a5backup.pid'\n" +
									"pid=\n" +
									"if [ -f $PID_FILE ]; then\n" +
									"  pid=`cat $PID_FILE`\n" +
									"fi\n" +
									"if [ ! $pid ]; then\n" +
									"  ps -eo pid,command,args --cols 5000 | grep com.jalvelio.*Start | grep -v grep | awk '{print $1}' > $PID_FILE\n" +
                  "fi";
  
  public FixPidActivity(Logger logger)
  {
    super(logger);
  }

  @Override
  public void perform()
  {
		try
		{
			FileOutputStream fos = new FileOutputStream("fixpid.sh");
			try
			{
				fos.write(PID_FIX_SH.getBytes());
			}
			finally
			{
				fos.close();
			}
			
			shellExec("chmod +x fixpid.sh", "Making fixpid script executable");
			shellExec("./fixpid.sh", "Executing fixpid script");
			shellExec("rm -f fixpid.sh", "Deleting fixpid script");
		}
		catch (Exception e)
		{
			logger.error("Could not fix pid", e);
		}
  }
}
