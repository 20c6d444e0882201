/*
 * Builds a small NTFS volume with the ntfs-3g command-line tools, turns it into a fixed VHD, and
 * reads it back through VirtualHardDisk, NtfsPartitionBootSector and Mft. The first test checks
 * file sizes and the sparse flag, and checks that a file's disk fragments give back its exact
 * bytes. The second test checks full paths, parent paths and path hashes. tool locates each
 * program, and run executes it and fails the test on a non-zero exit code. A test is skipped
 * through assumeTrue when a tool it needs is not found.
 */
package com.jalvelio.util.os.windows.ntfs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.jalvelio.util.formats.vhd.DiskType;
import com.jalvelio.util.formats.vhd.VhdMaker;
import com.jalvelio.util.formats.vhd.VirtualHardDisk;
import com.jalvelio.util.os.windows.ntfs.ana.EntryQueryInfo;
import com.jalvelio.util.os.x86.DiskFileFragmentsInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An NTFS volume made by ntfs-3g's tools (Debian package ntfs-3g), wrapped as a fixed VHD and read
 * back through VirtualHardDisk and Mft. Skipped where the tools are missing.
 */
class NtfsImageTest {

    /**
     * JUnit gives each test a fresh directory, so both tests can use the file name volume.img.
     */
    @TempDir
    File dir;

    @Test
    void filesOfAnNtfsImageAreListedAndReadThroughTheMft() throws Exception {
        String mkntfs = tool("mkntfs"), ntfscp = tool("ntfscp"), ntfsinfo = tool("ntfsinfo"), ntfstruncate = tool("ntfstruncate");
        assumeTrue(mkntfs != null && ntfscp != null && ntfsinfo != null && ntfstruncate != null, "ntfs-3g tools not installed");

        File img = new File(dir, "volume.img");
        try (RandomAccessFile raf = new RandomAccessFile(img, "rw")) {
            // 4 << 20 is 4194304 bytes, the 4 MiB image that mkntfs formats.
            raf.setLength(4 << 20);
        }
        // -F lets mkntfs format a plain file instead of a block device, -Q makes the format quick
        // and -q makes it quiet.
        run(mkntfs, "-F", "-Q", "-q", img.getPath());
        byte[] data = new byte[70000];
        // The fixed seed gives the same 70000 bytes on every run, far more than fits inside a file
        // record, so the file's content is kept in clusters of its own.
        new Random(7).nextBytes(data);
        File dataFile = new File(dir, "data.bin");
        Files.write(dataFile.toPath(), data);
        run(ntfscp, img.getPath(), dataFile.getPath(), "data.bin");
        // The same data is copied in a second time under another name, so that it can be grown
        // into a sparse file below.
        run(ntfscp, img.getPath(), dataFile.getPath(), "sparse.bin");
        // Growing an attribute past its allocation leaves a hole: ntfs-3g marks $DATA sparse (0x8000).
        Matcher m = Pattern.compile("Dumping Inode (\\d+)").matcher(run(ntfsinfo, "-F", "/sparse.bin", img.getPath()));
        // The regular expression captures the inode number from ntfsinfo's output, to be passed to
        // ntfstruncate.
        assertTrue(m.find());
        // ntfstruncate takes the inode, the attribute type 0x80 with an empty attribute name, and
        // the new length of 1048576 bytes, which becomes the file size checked below.
        run(ntfstruncate, img.getPath(), m.group(1), "0x80", "", "1048576");
        // A fixed VHD keeps the disk's bytes unchanged, with a footer after them, so the fragments
        // below can be read straight from img.
        new VhdMaker().createFixedDisk(img);

        VirtualHardDisk vhd = new VirtualHardDisk(img);
        try {
            assertEquals(DiskType.FIXED, vhd.getDiskType());
            byte[] bootSector = new byte[512];
            // Mft is built from the NTFS boot sector, which is sector 0 of the disk.
            vhd.readSector(0, bootSector, 0);
            Mft mft = new Mft(vhd, new NtfsPartitionBootSector(bootSector));
            final Map<String, EntryQueryInfo> files = new HashMap<>();
            // Only the name, size and fragments are asked for. Entries are keyed by name, so a
            // later entry with the same name would replace an earlier one.
            mft.foreach("name,size,fragments", info -> files.put(info.name, info));

            // $MFT itself is one of the entries listed.
            assertTrue(files.containsKey("$MFT"));
            EntryQueryInfo plain = files.get("data.bin");
            assertNotNull(plain);
            assertEquals(data.length, plain.fileSizeBytes);
            assertFalse(plain.sparse);
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            try (RandomAccessFile raf = new RandomAccessFile(img, "r")) {
                // The fragments are read through a 4096-byte buffer, one byte at a time until -1,
                // and the result must equal the written bytes exactly.
                InputStream in = new DiskFileFragmentsInputStream(raf, plain.diskFragments.iterator(), new byte[4096]);
                for (int b; (b = in.read()) != -1; ) read.write(b);
            }
            assertArrayEquals(data, read.toByteArray());

            EntryQueryInfo sparse = files.get("sparse.bin");
            // The size is the truncated length, not the 70000 bytes copied in, and the grown part
            // is a hole, which makes the file sparse.
            assertEquals(1048576, sparse.fileSizeBytes);
            assertTrue(sparse.sparse);
            assertFalse(sparse.encrypted);
        } finally {
            vhd.close();
        }
    }

    @Test
    void pathsAfterTheFirstDoNotStartWithTheRootsName() throws Exception {
        String mkntfs = tool("mkntfs");
        assumeTrue(mkntfs != null, "ntfs-3g tools not installed");
        File img = new File(dir, "volume.img");
        try (RandomAccessFile raf = new RandomAccessFile(img, "rw")) {
            raf.setLength(4 << 20);
        }
        run(mkntfs, "-F", "-Q", "-q", img.getPath());
        new VhdMaker().createFixedDisk(img);

        VirtualHardDisk vhd = new VirtualHardDisk(img);
        try {
            byte[] bootSector = new byte[512];
            vhd.readSector(0, bootSector, 0);
            Mft mft = new Mft(vhd, new NtfsPartitionBootSector(bootSector));
            List<String> paths = new ArrayList<>();
            mft.forEachPath(paths::add);
            // A file directly under the root has no root name in front of it, and a nested file is
            // joined to its directory with a backslash.
            assertTrue(paths.contains("$MFTMirr") && paths.contains("$Extend\\$Quota"), paths.toString());

            final Map<String, EntryQueryInfo> byPath = new HashMap<>();
            // This time entries are keyed by full path, and the fields asked for are the full
            // path, the name, the parent path and the path hash.
            mft.foreach("fullpath,name,parentpath,pathmd5hex", info -> byPath.put(info.fullpath, info));
            EntryQueryInfo quota = byPath.get("$Extend\\$Quota");
            assertNotNull(quota, byPath.keySet().toString());
            assertEquals("$Quota", quota.name);
            assertEquals("$Extend", quota.parentPath);
            // pathMd5Hex must equal the MD5 of the full path's UTF-8 bytes, written in hex of
            // either letter case.
            byte[] md5 = MessageDigest.getInstance("MD5").digest("$Extend\\$Quota".getBytes("UTF-8"));
            assertTrue(HexFormat.of().formatHex(md5).equalsIgnoreCase(quota.pathMd5Hex));
            assertEquals("$MFTMirr", byPath.get("$MFTMirr").name);
        } finally {
            vhd.close();
        }
    }

    private static String tool(String name) {
        // /usr/sbin and /sbin are appended so that tools installed there are found even when PATH
        // does not list those directories.
        String path = System.getenv("PATH") + File.pathSeparator + "/usr/sbin" + File.pathSeparator + "/sbin";
        for (String d : path.split(File.pathSeparator)) {
            File f = new File(d, name);
            // The first executable file with the name is used; null means the tool is missing, and
            // the test is skipped.
            if (f.canExecute()) return f.getPath();
        }
        return null;
    }

    private static String run(String... cmd) throws IOException, InterruptedException {
        // Error output is merged into standard output and read to the end before waiting, so the
        // process cannot block on a full pipe, and a failure message carries both streams.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A non-zero exit code fails the test, with the tool's output as the message.
        assertEquals(0, p.waitFor(), out);
        return out;
    }
}
