/*
 * Opens a VHD image and exposes its sectors through SectorReader. The constructor reads the footer
 * from the last 512 bytes. For a dynamic disk it also reads the footer copy at offset 0, the
 * dynamic disk header at the footer's data offset and the block allocation table; a fixed disk
 * needs nothing more. Sector reads and fragment lookups then go through the BAT for dynamic disks,
 * or map sectors straight onto file offsets for fixed ones. header and bat stay null for fixed
 * disks, so check applies only to dynamic disks.
 */
package com.jalvelio.util.formats.vhd;

import com.jalvelio.util.os.x86.DiskFragment;
import com.jalvelio.util.os.x86.SectorReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class VirtualHardDisk implements SectorReader {
	
	private static final Logger logger = Logger.getLogger("VHD");

	protected RandomAccessFile file;
	public VhdFooter footer;
	public DynamicDiskHeader header;
	public BlockAllocationTable bat;
	
	public VirtualHardDisk(File file) throws IOException {
		// Opens the file read-only; close releases the handle.
		this(new RandomAccessFile(file, "r"));
	}
	
	public VirtualHardDisk(RandomAccessFile vhdAccess) throws IOException {
		this.file = vhdAccess;
				
		//read footer at end of file
		file.seek(file.length() - VhdFooter.SIZE);
		footer = new VhdFooter(file);
		
		DiskType vhdDiskType = footer.getDiskType();
		switch (vhdDiskType) {
		case DYNAMIC: 			//Dynamic
            logger.debug("Reading footer copy");
            file.seek(0L);
            // The copy is parsed with the same checksum check, so a corrupt copy fails
            // construction, while differing but valid content is only logged.
            VhdFooter replicatedFooter = new VhdFooter(file);
            logger.debug("consistent footers: " + this.footer.equals(replicatedFooter));
            
			//read dynamic disk header
            logger.debug("Loading dynamic disk header");
			// dataOffset64 is an absolute byte offset into the file, so it positions the header
			// read directly.
			file.seek(footer.dataOffset64);
			logger.debug("Pointer Before Dynamic Disk Header: " + file.getFilePointer());
			header = new DynamicDiskHeader(file);
			logger.debug("Pointer After Dynamic Disk Header: " + file.getFilePointer());
			
			//read BAT		//size: (disk size / block size) * 4
			this.bat = new BlockAllocationTable(file, header.blockSizeBytes32, VhdConstants.BYTES_PER_SECTOR, this.header.batOffsetBytes64);
			break;
			
		case FIXED:		//Fixed
			//NOP
			break;
			
		default:
			throw new IllegalStateException("Unsupported VHD disk type: " + vhdDiskType);
		}
	}
	
	public DiskType getDiskType() {
		return footer.getDiskType();
	}
	
	@Override
	public int readSector(long sector, byte[] buffer, int offset) throws IOException {
		if (footer.getDiskType() == DiskType.DYNAMIC) {
			return bat.readStartingAtSector(sector, buffer, offset);
		} else {
			// Sector n of a fixed disk is at byte n*512. The read fills the buffer from offset to
			// its end and returns the count from RandomAccessFile.read, which is -1 at end of
			// file.
			file.seek(sector * VhdConstants.BYTES_PER_SECTOR);
			return file.read(buffer, offset, buffer.length - offset);
		}
	}
	
	@Override
	public List<DiskFragment> getSegmentFragments(long sector, long size) throws IOException {
		if (footer.getDiskType() == DiskType.DYNAMIC) {
			return bat.getSegmentFragments(sector, size);
		} else {
			LinkedList<DiskFragment> l = new LinkedList<>();
			// A fixed disk is contiguous, so one fragment at the sector's byte offset covers the
			// whole span.
			l.add(new DiskFragment(sector * VhdConstants.BYTES_PER_SECTOR, size));
			return l;
		}
	}
	
	/**
	 * Logs diagnostics about the BAT of a dynamic disk. The table size is estimated as one 4-byte
	 * entry per block, so a 4 GiB disk with 2 MiB blocks gives 2048 entries and 8192 bytes. Each
	 * entry's block offset is compared with currentSize64 and counted as valid when it is not
	 * beyond that size.
	 */
	public void check() throws IOException {
		file.seek(header.batOffsetBytes64);
		long tableSize = (footer.currentSize64 / header.blockSizeBytes32) * 4L;
		long tableEndOffset = header.batOffsetBytes64 + tableSize;
		int numValid = 0;
		for (int i=0; i<header.maxBatEntries32; i++) {
			long offset = bat.getBlockFilePointer(i);
			if (offset > footer.currentSize64) {
				logger.debug("Data block " + i + " at invalid offset: " + offset + " (0x"+Long.toHexString(offset)+")");
			} else {
				numValid++;
				logger.debug("Data block "+i+" at valid offset: "+offset + " (0x"+Long.toHexString(offset)+")");
			}
			// Flags a block placed exactly one sector past the estimated end of the table.
			if (offset == tableEndOffset + VhdConstants.BYTES_PER_SECTOR) {
				logger.debug("Data block " + i + " starts at table offset!");
			}
		}
		logger.info("Table size: "+tableSize + " (end offset: "+tableEndOffset + " - 0x"+Long.toHexString(tableEndOffset) + ")");
		logger.info(numValid + " valid data blocks");
	}
	
	public void close() throws IOException {
		file.close();
	}
	
}
