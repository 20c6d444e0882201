package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.rez.Files;

import java.io.File;

	public class CurrentIndexState {

		/**
		 * @return the modification date of the current index, or -1 if there is none
		 */
		public static long getDate() {
			// -1 is returned only when the file is missing. Otherwise the value is milliseconds
			// since the epoch.
			File lastBackupDbFile = Files.getFile(Files.OLD_INDEX_DATABASE);
			
			if ( ! lastBackupDbFile.exists())
			{
				return -1;
			}
			
			return lastBackupDbFile.lastModified();
		}

	}
