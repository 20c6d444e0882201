/*
 * Writes small dynamic VHD files with DynamicVhdMaker and reads them back as 512-byte sectors
 * through VirtualHardDisk. write adds data, writeEmpty adds unused space and flush finishes the
 * file. The cases are a block marked unused, a last sector only partly written, and the sector
 * bitmap at the front of a stored block, found through the disk's block table.
 */
package com.jalvelio.util.formats.vhd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Dynamic VHDs made by DynamicVhdMaker and read back through VirtualHardDisk.
 */
class DynamicVhdTest {

    @TempDir
    File dir;

    @Test
    void aBlockMarkedUnusedReadsAsZeros() throws Exception {
        File f = new File(dir, "disk.vhd");
        // Exactly one block of 7s.
        byte[] data = new byte[DynamicVhdMaker.BLOCK_SIZE];
        Arrays.fill(data, (byte) 7);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // A disk of two blocks: block 0 gets the data and block 1 is written as empty.
            DynamicVhdMaker maker = new DynamicVhdMaker(raf, 2L * DynamicVhdMaker.BLOCK_SIZE);
            maker.write(data);
            maker.writeEmpty(DynamicVhdMaker.BLOCK_SIZE);
            maker.flush();
        }
        VirtualHardDisk vhd = new VirtualHardDisk(f);
        try {
            byte[] sector = new byte[512];
            // Filled with 1s, so zeros after the read show that it wrote every byte.
            Arrays.fill(sector, (byte) 1);
            // Sector 4096 is the first of block 1. The read below shows that sectors 4095 and 4096
            // sit on either side of the block boundary, so a block holds 4096 sectors.
            assertEquals(512, vhd.readSector(4096, sector, 0));
            assertArrayEquals(new byte[512], sector);

            // The last sector of block 0 and the first of the unused block 1.
            byte[] twoSectors = new byte[1024];
            Arrays.fill(twoSectors, (byte) 1);
            // A single call for two sectors crosses from block 0 into block 1 and still reports
            // all 1024 bytes.
            assertEquals(1024, vhd.readSector(4095, twoSectors, 0));
            byte[] expected = new byte[1024];
            Arrays.fill(expected, 0, 512, (byte) 7);
            assertArrayEquals(expected, twoSectors);
        } finally {
            vhd.close();
        }
    }

    @Test
    void aPartialLastSectorIsPaddedWithZeros() throws Exception {
        File f = new File(dir, "disk.vhd");
        byte[] data = new byte[700];
        // Of the 700 bytes, sector 0 gets 512 bytes of 7 and sector 1 the remaining 188 bytes of
        // 9.
        Arrays.fill(data, 0, 512, (byte) 7);
        Arrays.fill(data, 512, 700, (byte) 9);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            DynamicVhdMaker maker = new DynamicVhdMaker(raf, DynamicVhdMaker.BLOCK_SIZE);
            maker.write(data);
            maker.flush();
        }
        VirtualHardDisk vhd = new VirtualHardDisk(f);
        try {
            byte[] sector = new byte[512];
            assertEquals(512, vhd.readSector(1, sector, 0));
            byte[] expected = new byte[512];
            // 700 - 512 = 188 bytes of 9, then 324 zero bytes fill sector 1 up to 512.
            Arrays.fill(expected, 0, 188, (byte) 9);
            assertArrayEquals(expected, sector);
        } finally {
            vhd.close();
        }
    }

    @Test
    void aStoredBlockMarksItsWrittenSectorsInItsBitmap() throws Exception {
        File f = new File(dir, "disk.vhd");
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            DynamicVhdMaker maker = new DynamicVhdMaker(raf, DynamicVhdMaker.BLOCK_SIZE);
            // Sector 0 is written with zeros, sector 1 is left empty and sector 2 is written, so
            // writing zeros still marks a sector as written.
            maker.write(new byte[512]);
            maker.writeEmpty(512);
            maker.write(new byte[512]);
            maker.flush();
        }
        VirtualHardDisk vhd = new VirtualHardDisk(f);
        byte[] bitmap = new byte[512];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            // The block table gives the file offset where block 0 starts, and its first 512 bytes
            // are read as the bitmap.
            raf.seek(vhd.bat.getBlockFilePointer(0));
            raf.readFully(bitmap);
        } finally {
            vhd.close();
        }
        // Sectors 0 and 2, the first sector in the high bit of the first byte.
        byte[] expected = new byte[512];
        // Read from the top bit down, 1010 0000 marks sectors 0 and 2, and every other bit in the
        // bitmap stays clear.
        expected[0] = (byte) 0xA0;
        assertArrayEquals(expected, bitmap);
    }
}
