package com.jalvelio.agentframework.rez;

import java.io.File;

/**
 * Passes each lookup to the static Files methods, so the install and state directories in Files
 * decide the results.
 */
public class ApplicationFilesImpl implements ApplicationFiles {

	@Override
	public File getFile(AppFile appFile) {
		return Files.getFile(appFile);
	}

	@Override
	public String getFileName(AppFile appFile) {
		// The result is the absolute path that Files.getFileName builds.
		return Files.getFileName(appFile);
	}

}
