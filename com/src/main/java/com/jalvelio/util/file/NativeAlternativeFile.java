/*
 * Adapts a plain java.io.File to the file-info type that the native directory iterators fill in. A
 * root entry uses its whole path as both name and path, and always counts as a directory.
 */
package com.jalvelio.util.file;

import com.jalvelio.util.file.nativefs.FileInfoImp;

import java.io.File;

public class NativeAlternativeFile extends FileInfoImp {

	private boolean isRoot;

	public NativeAlternativeFile(File file, boolean isRoot, String parentDirname){
		super(parentDirname);
		this.file = file;
		this.isRoot = isRoot;
	}

	@Override
	public boolean isLink() {
		return false;
	}

	@Override
	public boolean isJunctionPoint() {
		return false;
	}

	@Override
	public boolean isHidden() {	return file.isHidden(); }

	@Override
	public boolean isDirectory() {
		return isRoot || file.isDirectory();
	}

	@Override
	public String getFileName() {
		return isRoot ? file.getPath() : file.getName();
	}

	@Override
	public String getPath() {
		// No separator is inserted, so parentDirname must end with one: "/data/" plus "a.txt"
		// gives "/data/a.txt".
		return isRoot ? file.getPath() : parentDirname + file.getName();
	}

	@Override
	public long getFileSize() { return file.length(); }

	void setFile(File file){
		this.file = file;
	}

}
