/*
 * Checks that a SelectableFile built over a path in the temporary folder, which is never created
 * on disk, keeps the selection set on it when read back through its selection flag sets.
 */
package com.jalvelio.agentframework.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A folder of the selection tree chosen by the user right after it was listed.
 */
class SelectableFileTest {

	@TempDir
	Path tempDir;

	@Test
	void aNewFolderKeepsTheSelectionItWasGiven() {
		SelectableFile folder = new SelectableFile(new File(tempDir.toFile(), "docs"), true);
		folder.setSelection(Selection.FOLDER_ALL_INCLUDED_BY_USER);
		assertEquals(Selection.FOLDER_ALL_INCLUDED_BY_USER, folder.getSelectionFlagSets().getSelection());
	}
}
