/*
 * Lists a temporary folder through DirIteratorFactory. The folder holds a file, a log file, a
 * subfolder, a symbolic link to it and a FIFO. The test checks the name, size and kind each
 * FileInfo reports, the effect of a native name filter, and the error for a folder that does not
 * exist. TestAgent.install runs once before all tests.
 */
package com.jalvelio.util.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.selection.filters.StandardFileFilter;
import com.jalvelio.util.file.nativefs.NativeUnixFile;
import com.jalvelio.util.file.nativefs.SymLink;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Folders listed on Linux through the native library jras64 (stubs/jras) on java.library.path.
 */
class DirIteratorFactoryTest {

	@TempDir
	File dir;

	@BeforeAll
	static void playTheAgent() {
		TestAgent.install();
	}

	/**
	 * Gathers every entry into a TreeMap keyed by file name, so keySet prints in sorted order; the
	 * iterator is closed even when a step throws.
	 */
	private Map<String, FileInfo> list(String filter) throws Exception {
		Map<String, FileInfo> result = new TreeMap<>();
		DirIterator it = DirIteratorFactory.createIterator(dir.getPath(), filter, false);
		try {
			while (it.hasMoreFiles()) {
				FileInfo f = it.nextFile();
				result.put(f.getFileName(), f);
			}
		} finally {
			it.close();
		}
		return result;
	}

	@Test
	void listsLinksAndFifosAsSuchAndAppliesTheFilter() throws Exception {
		Files.write(new File(dir, "a.txt").toPath(), "abc".getBytes());
		new File(dir, "b.rlog").createNewFile();
		new File(dir, "sub").mkdir();
		SymLink link = new SymLink();
		// The link name carries a folder, yet the listing shows the link as lnk inside dir; its
		// target sub is relative.
		link.setLinkName("/home/user/lnk");
		link.setTarget("sub");
		link.create(dir.getPath(), false);
		// mkfifo must exit with 0, or the test stops here.
		assertEquals(0, new ProcessBuilder("mkfifo", new File(dir, "fifo").getPath()).start().waitFor());

		Map<String, FileInfo> all = list("*");
		// The exact key set shows that the listing holds no . or .. entries.
		assertEquals("[a.txt, b.rlog, fifo, lnk, sub]", all.keySet().toString());
		// The file holds the 3 bytes of abc.
		assertEquals(3, all.get("a.txt").getFileSize());
		assertEquals(new File(dir, "a.txt"), all.get("a.txt").getFile());
		assertTrue(all.get("lnk").isLink());
		assertEquals("sub", ((NativeUnixFile) all.get("lnk")).getLinkTarget());
		// The FIFO counts as a special file, and the next line checks that it is not a link, that
		// the plain file is not special and that the folder is not a link.
		assertTrue(all.get("fifo").isSpecialFile());
		assertFalse(all.get("fifo").isLink() || all.get("a.txt").isSpecialFile() || all.get("sub").isLink());
		assertTrue(all.get("sub").isDirectory());

		// Only a.txt and b.rlog pass the filter built from *.txt and *.*log; the folder, the link
		// and the FIFO are left out.
		assertEquals("[a.txt, b.rlog]", list(StandardFileFilter.buildNativeFilter("*.txt", " *.*log")).keySet().toString());
		// A missing folder fails when the iterator is created, not on the first step.
		assertThrows(FileNotFoundException.class,
				() -> DirIteratorFactory.createIterator(new File(dir, "missing").getPath(), "*", false));
	}
}
