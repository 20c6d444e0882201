/*
 * Instance-based lookup of application files, returning either a File or a name.
 */
package com.jalvelio.agentframework.rez;

import java.io.File;

public interface ApplicationFiles {
	
	public String getFileName(AppFile appFile);
	
	public File getFile(AppFile appFile);
}
