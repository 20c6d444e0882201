package com.jalvelio.util.formats.vhd;

import com.jalvelio.util.os.x86.DiskFragment;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A block allocation table, this table specifies the offset of the respective
 * blocks (referred by their block numbers) within the VHD file.
 * 
 */
public class BlockAllocationTable {
	// General
	public static final int BITS_PER_BYTE           = 8;
	public static final int BYTES_PER_SECTOR        = 512;
	// BAT specific
	public static final int BAT_ENTRY_SIZE_BYTES = 4;
	/**
	 * Each entry is a 32-bit big-endian sector offset; all bits set marks a block with no data
	 * stored.
	 */
	public static final int BAT_ENTRY_UNUSED     = 0xffffffff;
	// VHD file
	protected final RandomAccessFile file;

	public final long tableOffsetBytes;
	
	// BAT calculations
	public final int blockDataSizeBytes;
	public final int bytesPerSector;
	public final int sectorsPerBlockData;
	public final int blockSectorBitmapSizeBytes;

	private static final Logger logger = Logger.getLogger("VHD");
	private boolean isDebug = logger.isDebugEnabled();


	public BlockAllocationTable(RandomAccessFile file, int blockSizeBytes, int bytesPerSector, long tableOffsetBytes) throws IOException {
		this.file             = file;
		this.blockDataSizeBytes    = blockSizeBytes;
		this.bytesPerSector   = bytesPerSector;
		this.tableOffsetBytes = tableOffsetBytes;

		// Integer division, so the block size should be a whole number of sectors. For example 2
		// MiB / 512 = 4096 sectors, giving a 4096 / 8 = 512-byte sector bitmap in front of each
		// block's data.
		this.sectorsPerBlockData         = blockSizeBytes / bytesPerSector;
		this.blockSectorBitmapSizeBytes = sectorsPerBlockData / BITS_PER_BYTE;
	}

	/**
	 * Converts a sector number to a block number
	 *
	 * @param sector The sector number.
	 * @return       The block number.
	 * @throws IOException
	 */
	public long sectorToBlockNumber(long sector) throws IOException {
		return sector / sectorsPerBlockData;
	}

    /**
     * Get the file pointer for a given block.
     *
     * @param blockNumber The block number to get the file pointer for.
     * @return            The file pointer to the given block.
		 * @throws IOException
     */
	public long getBlockFilePointer(long blockNumber) throws IOException {
		// Entry n sits at tableOffsetBytes + 4 * n. This moves the file pointer, so callers must
		// seek again before reading data.
		file.seek(tableOffsetBytes + BAT_ENTRY_SIZE_BYTES * blockNumber);
		// Without the mask, offsets at or above 2^31 sectors would turn negative.
		long sectorOffset = file.readInt() & 0xffffffffL; // make unsigned

		// Get the file pointer for the given sector
		long byteOffset = sectorOffset * bytesPerSector;
		if (isDebug) logger.debug(String.format("Offset of block %d in the VHD file is %d", blockNumber, byteOffset));

		return byteOffset;
	}

	/**
	 * Get the file pointers for a given sector.
	 *
	 * @param sector The sector number to get the file pointers for
	 * @return       FilePointers object
	 * @throws IOException 
	 */
	public FilePointers getSectorFilePointers(long sector) throws IOException {
		FilePointers pointers = new FilePointers();

		pointers.blockStart     = getBlockFilePointer(sectorToBlockNumber(sector));
		pointers.blockDataStart = pointers.blockStart + blockSectorBitmapSizeBytes;
		// Example with 4096 sectors per block and a 512-byte bitmap: sector 4100 is block 1,
		// sector 4 inside it, so sectorStart = blockStart + 512 + 4 * 512.
		pointers.sectorStart    = pointers.blockDataStart + (sector % sectorsPerBlockData) * bytesPerSector;

		if (isDebug) logger.debug(String.format("Offset of sector %d is %d", sector, pointers.sectorStart));
		return pointers;
	}

	/**
	 * Get the file pointer for a given sector.
	 *
	 * @param sector The sector number to get the file pointers for
	 * @return the file position of the sector
	 * @throws IOException 
	 */
	public long getSectorFilePointer(long sector) throws IOException {
		return getSectorFilePointers(sector).sectorStart;
	}

	/**
	 * Sets the position of the file pointer to the given block.
	 *
	 * @param block The block to set the file pointer to.
	 * @throws IOException
	 */
	public void seekToBlock(long block) throws IOException {

		file.seek(getBlockFilePointer(block));
	}

	/**
	 * Sets the position of the file pointer to the given sector.
	 *
	 * @param sector The sector to set the file pointer to.
	 * @throws IOException
	 */
	public void seekToSector(long sector) throws IOException {
		long p = getSectorFilePointer(sector);
		file.seek(p);
	}

	/**
	 * Returns a List of DiskFragment objects describing the chunk
	 * of a VHD or other disk image type starting at a given sector and of a certain
	 * size.
	 *
	 * @param sector Sector nr from start of image.
	 * @param sizeBytes Size of fragment to read from starting sector.
	 * @return DiskFragment
	 * @throws IOException
	 */
	public List<DiskFragment> getSegmentFragments(long sector, long sizeBytes) throws IOException {
		List<DiskFragment> list = new LinkedList<DiskFragment>();
		
		// A zero size yields an empty list without touching the file.
		if (sizeBytes == 0L) {
			// empty collection
			return list;
		}

		FilePointers pointers = getSectorFilePointers(sector);

		long bytesToEndOfBlock = (pointers.blockDataStart + blockDataSizeBytes) - pointers.sectorStart;
		// sizeBytes must fit in an int; larger values wrap.
		int bytesToRead = (int) sizeBytes;

		if (bytesToEndOfBlock >= bytesToRead) {
			// simple
			list.add(new DiskFragment(pointers.sectorStart, bytesToRead));
		}
		else {
			if (bytesToEndOfBlock > 0xFFFFFFFFL) {
				throw new IllegalStateException("TOO BIG");
			}
			// crossing blocks
			int readNow = (int) (bytesToEndOfBlock & 0xFFFFFFFFL);
			long sectorStart = pointers.sectorStart;
			while (bytesToRead > 0) {

				// 1. Read the first fragment
				list.add(new DiskFragment(sectorStart, readNow));
				bytesToRead -= readNow;
				// readNow is a whole number of sectors for every fragment except possibly the
				// last, after which the loop ends.
				sector += (readNow / bytesPerSector);

				// 2. Now get the pointers where to continue
				pointers = getSectorFilePointers(sector);
				sectorStart = pointers.sectorStart;
				// Each later fragment is capped at one block's data or at what is left to read.
				readNow = Math.min((int) ((pointers.blockDataStart + blockDataSizeBytes) - pointers.sectorStart), bytesToRead);
			}
		}
		return list;
	}

	/**
	 * Convenience method to read an area of the disk image,
	 * for example to read the filesystem partition table,
	 * or a portion of a filesystem.
	 * @param sector the sector from where to read
	 * @param buffer the buffer into which the data is read
	 * @param offset the start offset in the buffer at which the data is written.
	 * @return    the number of bytes read, or <code>-1</code> if the end of the
	 *            file is reached.
	 * @exception java.io.IOException  if an I/O error occurs.
	 */
	public int readStartingAtSector(long sector, byte []buffer, int offset) throws IOException {
		FilePointers pointers = getSectorFilePointers(sector);

		long bytesToEndOfBlock = (pointers.blockDataStart + blockDataSizeBytes) - pointers.sectorStart;
		// Fills the buffer from offset to its end.
		int bytesToRead = buffer.length - offset;

		if (bytesToEndOfBlock >= bytesToRead) {
			// simple
			// On this path a short count or -1 is passed back to the caller as is.
			return readBlockData(pointers.blockStart, pointers.sectorStart, buffer, offset, bytesToRead);
		}

		// crossing block boundaries
		if (isDebug) logger.debug(String.format("Reading from sector %d accros block boundaries", sector));
		int readNow = (int) (bytesToEndOfBlock & 0xFFFFFFFFL);
		long sectorStart = pointers.sectorStart;
		int read = 0;
		while (bytesToRead > 0) {

			// 1. Read the first fragment
			int count = readBlockData(pointers.blockStart, sectorStart, buffer, offset, readNow);

			// A short read here would leave later fragments at the wrong buffer offsets, so it is
			// an error rather than a short count.
			if (count == -1 || count < readNow) {
				throw new IOException("Read past end of VHD");
			}
			else {
				read += count;	
			}
			
			offset += readNow;
			bytesToRead -= readNow;
			sector += (readNow / bytesPerSector);

			// 2. Now get the pointers where to continue
			pointers = getSectorFilePointers(sector);
			sectorStart = pointers.sectorStart;
			readNow = Math.min((int) ((pointers.blockDataStart + blockDataSizeBytes) - pointers.sectorStart), bytesToRead);
		}
		return read;
	}

	/**
	 * Reads length bytes at sectorStart, or fills them with zeros when the block at blockStart is
	 * marked unused, as an unused block has no data in the file.
	 */
	private int readBlockData(long blockStart, long sectorStart, byte []buffer, int offset, int length) throws IOException {
		if (blockStart == (BAT_ENTRY_UNUSED & 0xffffffffL) * bytesPerSector) {
			Arrays.fill(buffer, offset, offset + length, (byte) 0);
			return length;
		}
		file.seek(sectorStart);
		return file.read(buffer, offset, length);
	}
}
