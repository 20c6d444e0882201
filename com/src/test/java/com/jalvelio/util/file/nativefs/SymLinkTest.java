/*
 * Creates a symbolic link whose name has no folder part and checks that it is placed in the given
 * restore folder with its target text kept as given.
 */
package com.jalvelio.util.file.nativefs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Links remade on Linux through the native library jras64 (stubs/jras) on java.library.path.
 */
class SymLinkTest {

	@TempDir
	File dir;

	@Test
	void linkNameWithoutFolderIsRestoredUnderRestorePath() throws Exception {
		SymLink link = new SymLink();
		link.setLinkName("lnk");
		link.setTarget("target.txt");
		link.create(dir.getPath(), false);
		// readSymbolicLink returns the stored target, not a resolved path, so the relative
		// target.txt must come back unchanged even though no such file exists.
		assertEquals("target.txt", Files.readSymbolicLink(new File(dir, "lnk").toPath()).toString());
	}
}
