/*
 * Drives single activities directly against temp dirs, each with a PrintLogger writing to stdout.
 * extractJre builds a .tar.gz with the system tar from the given folder names and runs
 * ExtractJreActivity as Linux on it. The last test relies on a script that lacks its exec bit.
 */
package com.jalvelio.backup5.updater.activity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Os;
import com.jalvelio.backup5.updater.util.PrintLogger;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rules the update rests on: the delete list stays inside the install dir, a JRE archive must
 * hold exactly one dated JRE folder, and a JRE that cannot run is not valid.
 */
class UpdaterActivityRulesTest {

    private final Logger logger = new PrintLogger(new PrintWriter(System.out));

    @TempDir
    Path tmp;

    @Test
    void deleteListRefusesPathOutsideInstallDir() throws Exception {
        // the list (test resources) names ../outside.txt and listed.txt
        Path install = Files.createDirectories(tmp.resolve("install"));
        Files.writeString(tmp.resolve("outside.txt"), "keep");
        Files.writeString(install.resolve("listed.txt"), "delete");

        ApplyDeleteListActivity activity = new ApplyDeleteListActivity(logger);
        // The install dir is set before perform, as the activity needs.
        activity.setInstallDir(install.toFile());
        activity.perform();

        // The kept outside file shows the ../ line was refused. The deleted listed file shows the
        // list was read at all.
        assertTrue(Files.exists(tmp.resolve("outside.txt")));
        assertFalse(Files.exists(install.resolve("listed.txt")));
    }

    @Test
    void jreArchiveMustHoldExactlyOneDatedJreFolder() throws Exception {
        // Two dated folders count 2 and jre-latest counts 0, so neither run is successful.
        assertFalse(extractJre("jre2020-01-01", "jre2021-01-01").isSuccessful());
        assertFalse(extractJre("jre-latest").isSuccessful());

        ExtractJreActivity one = extractJre("jre2021-01-01");
        assertTrue(one.isSuccessful() && one.isJreAvailable());
    }

    private ExtractJreActivity extractJre(String... jreDirs) throws Exception {
        Path content = Files.createTempDirectory(tmp, "content");
        for (String jreDir : jreDirs) {
            Files.createDirectories(content.resolve(jreDir + "/bin"));
            // An empty bin/java is enough, since ExtractJreActivity only checks that the file
            // exists.
            Files.writeString(content.resolve(jreDir + "/bin/java"), "");
        }
        Path main = Files.createTempDirectory(tmp, "updates");
        Path archive = Files.createDirectories(main.resolve("a5jre")).resolve("jre.tar.gz");
        // Archiving "." from content places the folders directly in a5jre once extracted.
        Process tar = new ProcessBuilder("tar", "-czf", archive.toString(), "-C", content.toString(), ".").inheritIO().start();
        assertTrue(tar.waitFor() == 0);

        ExtractJreActivity activity = new ExtractJreActivity(logger, main.toFile(), Os.LINUX);
        activity.perform();
        return activity;
    }

    @Test
    void jreThatCannotRunIsNotValid() throws Exception {
        Path bin = Files.createDirectories(tmp.resolve("a5jre/jre2021-01-01/bin"));
        // not executable: starting it fails (also as root)
        Files.writeString(bin.resolve("java"), "#!/bin/sh\nexit 0\n");

        // The script has no exec bit, and the test expects isValid to be false.
        ValidateJreActivity activity = new ValidateJreActivity(logger, tmp.toFile(), "a5jre", Os.LINUX);
        activity.perform();

        assertFalse(activity.isValid());
    }
}
