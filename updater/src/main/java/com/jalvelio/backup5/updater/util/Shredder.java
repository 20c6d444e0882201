/*
 * Deletes a file and, when deletion fails, first waits with doubling delays if the file is a jar,
 * a dll or the main executable, then renames it aside to a free .bak name in the install
 * directory. Progress messages go to the Operation given at construction. waitTimeMs is kept
 * across calls, so once one file has used up the waits, later locked files are not waited on.
 */
package com.jalvelio.backup5.updater.util;

import java.io.File;

public class Shredder
{
  private final Operation<String> printOperation;
  /**
   * Starts at 1000 ms and only ever grows; it is never reset.
   */
  private int waitTimeMs = 1000;
  
  public Shredder(Operation<String> printOperation)
  {
  	this.printOperation = printOperation;
  }
  
  private void printMsg(String msg)
  {
  	printOperation.perform(msg);
  }
  
  @SuppressWarnings("unused")
  private boolean waitFirstLockedFile(File f)
  {
  	// Waits only for executables and libraries, doubling the wait each
  	// time, and gives up once the wait would exceed 8 seconds.
  	if (waitTimeMs > 8000) return false;
  	if (!f.getName().endsWith(".jar") && !f.getName().endsWith(".dll") && !f.getName().equals("a5backup.exe")) return false;
  	
  	printMsg(String.format("File %s locked. Waiting %d milliseconds", f, waitTimeMs));
  	try { Thread.sleep(waitTimeMs); } catch (Exception e) {};
  	if (f.delete())
  	{
  		printMsg(String.format("%s deleted", f));
  		return true;
  	}
  	else
  	{
  		// Delays run 1000, 2000, 4000 and 8000 ms. After the 8000 ms attempt fails the value
  		// becomes 16000 and the next recursion gives up, about 15 seconds of waiting in all.
  		waitTimeMs *= 2;
  		if (waitFirstLockedFile(f)) return true;
  	}
  	
  	return false;
  }
  
  @SuppressWarnings("unused")
	public boolean deleteOrRenameIfLocked(String installDir, File f)
	{
		if (!f.delete())
		{		
			if(waitFirstLockedFile(f))
			{
				return true;
			}
		
			printMsg("Unable to delete " + f.getAbsolutePath() + " - renaming");
			File alternate = new File(installDir, f.getName() + ".bak");
			if (!alternate.delete())
			{
				printMsg("Unable to delete " + alternate.getAbsolutePath() + " - finding alternate");
				boolean alternateFound = false;
				// Tries .bak1 through .bak99 and takes the first name that is free or can be
				// deleted.
				for (int i=1; i < 100; i++)
				{
				  alternate = new File(installDir, f.getName() + ".bak" + i);
					if (!alternate.exists() || alternate.delete())
					{
						alternateFound = true;
						break;
					}
					printMsg("Unable to delete " + alternate.getAbsolutePath() + " - trying another alternate");
				}
				if (!alternateFound)
				{
				  printMsg("ERROR: Unable to find suitable rename target for locked file " + f.getName());
					return false;
				}
			}
			
			// Try to rename the locked file
			if (!f.renameTo(alternate))
			{
				printMsg("ERROR: Could not rename to target " + alternate.getAbsolutePath() + " for executable file " + f.getAbsolutePath());
				return false;
			}
			else
			{
				printMsg("Successfully renamed " + f.getAbsolutePath() + " to " + alternate.getAbsolutePath());
			}
		}
		
		// Also reached when the first delete succeeds, so true means the file no longer sits at
		// its path, whether deleted or renamed.
		return true;
	}
}
