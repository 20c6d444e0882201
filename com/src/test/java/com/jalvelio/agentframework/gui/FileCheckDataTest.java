/*
 * Checks that FileCheckData built from a File reports the file's absolute path, its name and its
 * parent folder.
 */
package com.jalvelio.agentframework.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A file node of the checkbox tree made from a File.
 */
class FileCheckDataTest {

	@TempDir
	Path tmp;

	@Test
	void aFileNodeKnowsItsFolderAndPath() {
		File file = tmp.resolve("notes.txt").toFile();
		FileCheckData data = new FileCheckData(file);
		assertEquals(file.getAbsolutePath(), data.getAbsolutePath());
		// The folder is absolute and keeps a trailing separator.
		assertEquals(tmp.toFile().getAbsolutePath() + File.separator, data.getDir());
		assertEquals("notes.txt", data.getName());
	}
}
