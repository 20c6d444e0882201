package com.jalvelio.util.file;

import java.io.File;

/**
 * File information container for operating systems with regard to file lock attributes and the like.
 * For easy retrieval of valuable information.
 * <p>
 * Abstracting the actual file definition of the underlying OS. 
 */
public interface FileInfo {

	/**
	 * Name only, without the parent path.
	 */
	String getFileName();
	
	/**
	 * @return The full path to the file.
	 */
	String getPath();
	
	/**
	 * Null when the entry has no parent, as File.getParent() gives for a root.
	 */
	String getParentPath();
	
	long getFileSize();
	
	long getLastModified();
	
	boolean isHidden();
	
	boolean isDirectory();
	
	/**
	 * @return Whether or not this entry is a symbolic link.
	 */
	boolean isLink();
	
	
	
	boolean isJunctionPoint();
	
	
	boolean isSpecialFile();
	
	
	boolean isLocked();
	
	File getFile();
}
