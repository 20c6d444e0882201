package com.jalvelio.backup5.updater.mac;

import com.jalvelio.backup5.updater.activity.AbstractUpdaterActivity;
import com.jalvelio.backup5.updater.util.ExecResult;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Records, once, the user the service should run as. An existing service-user file is never
 * overwritten.
 */
public class MacUserFileCreation extends AbstractUpdaterActivity
{
	public static final String GET_FILE_USER_CMD = "ls -la \"%s\" | awk '{print $3}'";
	
  public MacUserFileCreation(Logger logger)
  {
    super(logger);
  }

  @Override
  public void perform()
  {
		File userFile = new File(installDir, "service-user");
		
		if (!userFile.exists())
		{
			BufferedWriter out = null;
			try
			{
				logger.info("Searching for service user...");
				String user = getRunAsUser(installDir);
				
				out = new BufferedWriter(new FileWriter(userFile));
				out.write(user);
			}
			catch (Exception e)
			{
				logger.info("Could not create service-user file");
			}
			finally
			{
				if (out != null)
					try { out.close(); } catch (Exception e) 
					{ logger.info("Problem closing file " + userFile.getAbsolutePath(), e); }
			}
		}
  }
  
  /**
   * Precedence: the current user if the groups output contains "admin". Otherwise the owner of the
   * first candidate file whose owner is not root and has no space. Failing both, root is kept.
   */
  private String getRunAsUser(File installDir)
  {
		// We must determine what user the service is supposed to run as.
		// In order to do this we'll try checking the file owner of files
		// we need to access, in order of importance.
		// First try to run "groups" to see if the current user is an admin user
		// If "admin" is one of the groups return the current user name
		final String[] candidates = { "backupgui.properties", "backupset.xml", "backuplist.db", "a5backup.properties", "defaults.properties" };

		String runAsUser = "root";
		
		try
		{
			ExecResult groupRes = Util.exec(logger, "groups");
			String groups = groupRes.getOutput();
			// This is a substring match, so any group name containing "admin" counts.
			if (groups.contains("admin"))
				return System.getProperty("user.name");
		}
		catch (Exception e) { e.printStackTrace(); }
		
		for (String filename : candidates)
		{
			File f = new File(installDir, filename);
			logger.info("Checking " + f.getAbsolutePath());
			if (!f.isFile())
				logger.info("Skipping " + f.getAbsolutePath() + " as the file does not exist");
			else
			{
				String filePath = f.getAbsolutePath();
				try
				{
					String fileUser = shellExec(String.format(GET_FILE_USER_CMD, filePath), "getting run-as user");
					
					// An "admin" owner only replaces the root default and does not stop the loop.
					// For example, admin owning backupset.xml and svc owning backuplist.db yields
					// svc.
					if ("admin".equals(fileUser) && "root".equals(runAsUser))
						runAsUser = fileUser;
					else if (!"root".equals(fileUser) && fileUser != null && fileUser.length() > 0 && !fileUser.contains(" "))
					{
						logger.info("Taking owner of " + filename + " as the run-as user");
						runAsUser = fileUser;
						break;
					}
				}
				catch (Exception e)
				{
					logger.info("Could not get file user", e);
				}
			}
		}
		
		logger.info("Determined run-as user: " + runAsUser);
		return runAsUser;
	}
	
}
