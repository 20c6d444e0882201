/*
 * Remote interface for reading a folder's listing one index range at a time; because it extends
 * Remote it can be called through Java RMI, and RMI_OBJECT_NAME gives its object name.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.file.FileSet;

import java.io.File;
import java.rmi.Remote;

public interface FolderAccessor extends Remote {
    
    public final static String RMI_OBJECT_NAME = "FolderAccessor";
    
    public FileSet getFilesChunk(String folder, File topFolder, boolean checkPermissions, 
            boolean relative, int fromIndex, int toIndex) 
            throws Exception;
}
