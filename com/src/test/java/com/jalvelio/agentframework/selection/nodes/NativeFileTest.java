/*
 * Checks that LinuxFile reports the size of a 12-byte file of zeros written to a temporary folder,
 * both when built from an absolute path, through length, and when built from a folder and a name,
 * through getFileSize.
 */
package com.jalvelio.agentframework.selection.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NativeFileTest {

    @TempDir
    File dir;

    @Test
    void fileMadeByPathKnowsItsSize() throws Exception {
        File file = new File(dir, "a.txt");
        Files.write(file.toPath(), new byte[12]);
        assertEquals(12, new LinuxFile(file.getAbsolutePath()).length());
        assertEquals(12, new LinuxFile(dir, "a.txt").getFileSize());
    }
}
