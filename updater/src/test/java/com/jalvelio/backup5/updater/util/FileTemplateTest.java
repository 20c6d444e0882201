/*
 * Subclasses FileTemplate so that tryOverwrite always fails. That stops update from writing the
 * new content and also from restoring the backup. The test expects update to return false and
 * exactly one .bak file still holding the original content.
 */
package com.jalvelio.backup5.updater.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTemplateTest {

    @TempDir
    Path tmp;

    @Test
    void backupIsKeptWhenRestoringItFails() throws Exception {
        Path original = Files.writeString(tmp.resolve("a5backup.properties"), "service.port=47400");
        Path update = Files.writeString(tmp.resolve("update.tmp"), "new");
        // every overwrite fails: first the update, then the restore of the backup
        FileTemplate template = new FileTemplate(new PrintLogger(new PrintWriter(System.out))) {
            // The override is possible because the test sits in FileTemplate's package, where this
            // method is visible.
            @Override
            boolean tryOverwrite(File target, File source) {
                return false;
            }
        };

        assertFalse(template.update(original.toFile(), update.toFile()));

        // The original text must survive in exactly one backup file.
        File[] backups = tmp.toFile().listFiles((d, n) -> n.endsWith(".bak"));
        assertEquals(1, backups.length);
        assertEquals("service.port=47400", Files.readString(backups[0].toPath()));
    }
}
