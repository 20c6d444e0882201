/*
 * Walks the tree under sub1 with FileUtils.eachFilePreOrder and records each entry relative to the
 * temp folder, with '/' as separator on every platform. The expected order is the start folder
 * first and each folder before what it holds.
 */
package com.jalvelio.util.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A folder tree walked by FileUtils.
 */
class FileUtilsTest {

	@TempDir
	Path tmp;

	@Test
	void preOrderWalkHandsEachEntryOverOnceFolderFirst() throws Exception {
		Files.createDirectories(tmp.resolve("sub1/deep"));
		Files.createFile(tmp.resolve("sub1/deep/d.bin"));
		List<String> seen = new ArrayList<>();
		FileUtils.eachFilePreOrder(tmp.resolve("sub1").toFile(), file -> {
			seen.add(tmp.relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
			// Returning true lets the walk go on.
			return true;
		}, true, null);
		assertEquals(List.of("sub1", "sub1/deep", "sub1/deep/d.bin"), seen);
	}
}
