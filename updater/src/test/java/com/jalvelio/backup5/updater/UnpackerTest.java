/*
 * Sets up an install dir and an update dir holding update1.jar. It copies the compiled classes and
 * a stub a5backup into the temp tree, then runs Unpacker in a child JVM with the install dir as
 * its working directory. Afterwards it checks the single .ulog, the replaced and deleted files,
 * the merged properties and the cleanup list. It also checks that the system pid file was left
 * exactly as it was.
 */
package com.jalvelio.backup5.updater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Carries an update into an install dir through Unpacker.main in a child JVM, as the agent starts
 * it. The Linux activities write /var/run/a5backup.pid and may link into /usr/bin and
 * /etc/init.d, so as root the child runs as nobody (setpriv) on a temp tree it owns.
 */
class UnpackerTest {

    /**
     * The pid file is only read, before and after the run, to show the child never touched it.
     */
    private static final Path PID_FILE = Path.of("/var/run/a5backup.pid");

    @TempDir
    Path tmp;

    @Test
    void mainCarriesUpdateIntoInstallDir() throws Exception {
        Path install = Files.createDirectories(tmp.resolve("install"));
        Path update = Files.createDirectories(tmp.resolve("update"));
        int port;
        // Binding port 0 yields a free ephemeral port, and the socket is closed again. The value
        // only has to survive the property merge, which is checked at the end.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Files.writeString(install.resolve("a5backup.properties"), "service.port=" + port + "\n");
        Files.writeString(install.resolve("readme.txt"), "old");
        Files.writeString(install.resolve("obsolete.txt"), "listed in the delete list");
        // Neither this jar nor lib/unused.jar is in the delete list, yet both are expected gone
        // after the update.
        Files.writeString(install.resolve("old-root.jar"), "x");
        Files.createDirectories(install.resolve("lib"));
        Files.writeString(install.resolve("lib/unused.jar"), "x");

        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(update.resolve("update1.jar")))) {
            put(jar, "updates/lib/a5service.jar", "service");
            put(jar, "updates/readme.txt", "new");
            // A single line names a5backup.properties before the '~' and a property after it. The
            // assertions expect that property added while service.port is kept.
            put(jar, "updates/UpdateProperties.tmp", "a5backup.properties~backup.mode=fast\n");
            // resident beside Unpacker, where Util.getResidentTextFileLines looks
            put(jar, "com/jalvelio/backup5/updater/deletelist.txt", "# test\nobsolete.txt\n");
        }

        // copied into the temp tree, which the child can read wherever the checkout lies
        Path built = Path.of(Unpacker.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path classes = tmp.resolve("classes");
        try (Stream<Path> all = Files.walk(built)) {
            // Files.walk yields the root first, and it relativizes to "". The classes folder and
            // each directory are therefore created before the files copied into them.
            for (Path p : (Iterable<Path>) all::iterator) {
                Files.copy(p, classes.resolve(built.relativize(p).toString()));
            }
        }
        Path stubs = Files.createDirectories(tmp.resolve("stubs"));
        // COPY_ATTRIBUTES keeps the stub's exec bit. The stubs folder goes first on the child's
        // PATH, so a command named a5backup reaches the stub.
        Files.copy(built.getParent().getParent().resolve("../stubs/a5backup"), stubs.resolve("a5backup"),
                StandardCopyOption.COPY_ATTRIBUTES);
        List<String> cmd = new ArrayList<>();
        // As root, the whole temp tree is handed to nobody and the child drops to that user
        // through setpriv. This way it can still write its own tree.
        if ("root".equals(System.getProperty("user.name"))) {
            UserPrincipal nobody = tmp.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("nobody");
            try (Stream<Path> all = Files.walk(tmp)) {
                for (Path p : (Iterable<Path>) all::iterator) {
                    Files.setOwner(p, nobody);
                }
            }
            cmd.addAll(List.of("setpriv", "--reuid=nobody", "--regid=65534", "--clear-groups"));
        }
        // update1.jar comes before the classes on the classpath, so its resident deletelist.txt is
        // the one found. -XX:-UsePerfData stops the JVM from writing hsperfdata files.
        cmd.addAll(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-XX:-UsePerfData",
                "-cp", update.resolve("update1.jar") + File.pathSeparator + classes,
                Unpacker.class.getName(), install.toString(), update.toString()));

        byte[] pidBefore = Files.exists(PID_FILE) ? Files.readAllBytes(PID_FILE) : null;
        // The modification time is 0 when the file is absent; it is only compared when the file
        // existed before.
        long pidTimeBefore = Files.exists(PID_FILE) ? Files.getLastModifiedTime(PID_FILE).toMillis() : 0;

        // stderr is merged into child.out, which becomes the failure message when no log file is
        // found.
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(install.toFile()).redirectErrorStream(true)
                .redirectOutput(tmp.resolve("child.out").toFile());
        pb.environment().put("PATH", stubs + File.pathSeparator + System.getenv("PATH"));
        Process child = pb.start();
        // If the child is still running after two minutes, the assertion fails.
        assertTrue(child.waitFor(2, TimeUnit.MINUTES), "updater did not finish");

        assertEquals(pidBefore != null, Files.exists(PID_FILE), "pid file created or removed");
        if (pidBefore != null) {
            assertArrayEquals(pidBefore, Files.readAllBytes(PID_FILE));
            assertEquals(pidTimeBefore, Files.getLastModifiedTime(PID_FILE).toMillis());
        }

        // A missing logs folder makes listFiles return null, which counts as zero logs.
        File[] logs = install.resolve("logs").toFile().listFiles((d, n) -> n.endsWith(".ulog"));
        assertEquals(1, logs == null ? 0 : logs.length, Files.readString(tmp.resolve("child.out")));
        String log = Files.readString(logs[0].toPath());

        // The log text is passed as the failure message, so a failing check shows what the updater
        // did.
        assertEquals("service", Files.readString(install.resolve("lib/a5service.jar")), log);
        assertEquals("new", Files.readString(install.resolve("readme.txt")));
        Properties props = new Properties();
        try (var in = Files.newInputStream(install.resolve("a5backup.properties"))) {
            props.load(in);
        }
        assertEquals("fast", props.getProperty("backup.mode"), log);
        assertEquals(String.valueOf(port), props.getProperty("service.port"));
        assertFalse(Files.exists(install.resolve("obsolete.txt")), log);
        assertFalse(Files.exists(install.resolve("old-root.jar")));
        assertFalse(Files.exists(install.resolve("lib/unused.jar")));
        // No .tmp file may remain in the install dir after the update.
        assertArrayEquals(new String[0], install.toFile().list((d, n) -> n.endsWith(".tmp")), log);
        assertTrue(Files.readString(install.resolve("updater-cleanup.list")).contains(update.toString()));
    }

    private static void put(JarOutputStream jar, String name, String text) throws IOException {
        jar.putNextEntry(new JarEntry(name));
        jar.write(text.getBytes("UTF-8"));
        jar.closeEntry();
    }
}
