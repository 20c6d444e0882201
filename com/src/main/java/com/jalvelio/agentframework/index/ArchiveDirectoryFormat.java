package com.jalvelio.agentframework.index;

/**
 * Reported by getFormat(); Database and IndexFile infos differ in how their data is read.
 */
public enum ArchiveDirectoryFormat {
		
		/**
		 * Index data are read from a database
		 */
		Database,
		
		/**
		 * Index data are read from an index file
		 */
		IndexFile
	}
