package com.jalvelio.util.formats.vhd;

import com.jalvelio.util.convert.BigEndian;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.BitSet;

/**
 * Builds a dynamic VHD in one pass: footer copy, header, BAT, then data blocks in order, then the
 * footer. flush() rewrites the BAT at the end.
 */
public class DynamicVhdMaker {
	

    public static final int BLOCK_SIZE      = 2 * 1024 * 1024; // 2 MB
	public static final int BYTES_PER_SECTOR = 512;

	private final DynamicDiskHeader header;
	private final int sectorsPerBlock;
	private final int sectorsInBat;
	private final int bitsPerBlockBitmap;
	private final int bytesPerBlockBitmap;
	
	private byte []blockAllocationTable;
	private byte []blockData;
	private BitSet blockBitmap;
	private byte []footerBytes;
	
	private long nextBlockOffset;
	private int blockRelativeSectorNr = -1;
	private int nextBatIndex;
	private int usedBlockCount;

	private final RandomAccessFile target;

	
	public DynamicVhdMaker(RandomAccessFile file, long sizeBytes) throws IOException {
		target = file;
		// 2 MiB / 512 = 4096 sectors per block.
		sectorsPerBlock = BLOCK_SIZE / BYTES_PER_SECTOR;
		// Size of block allocation bitmap (one bit per 512-byte sector) rounded
		// up to nearest sector size
		int dataBlockBitmapSize = (sectorsPerBlock /8); 
		// 4096 / 8 = 512 bitmap bytes, exactly one sector, so each block is preceded by a 512-byte
		// bitmap covering 4096 bits.
		int sectorsPerDataBlockBitmap = dataBlockBitmapSize / BYTES_PER_SECTOR;
		if (dataBlockBitmapSize % BYTES_PER_SECTOR > 0) {
			sectorsPerDataBlockBitmap ++;
		}
		bytesPerBlockBitmap = sectorsPerDataBlockBitmap * BYTES_PER_SECTOR;
		bitsPerBlockBitmap = bytesPerBlockBitmap * 8;

		// Set up the header values
		header = new DynamicDiskHeader();
		header.cookie8b              = "cxsparse";
		header.dataOffsetBytes64    = -1L;
		// 512 + 1024 = 1536: the BAT follows the 512-byte footer copy and the 1024-byte header.
		header.batOffsetBytes64     = VhdFooter.SIZE + DynamicDiskHeader.SIZE; // footer copy + dynamic disk header
		header.headerVersion32      = 0x00010000; // 1.0
		header.blockSizeBytes32      = BLOCK_SIZE;
		// Rounds up, so a partial last block still gets an entry. For example 5 MiB needs 3
		// entries.
		header.maxBatEntries32      = (int) ((sizeBytes + header.blockSizeBytes32 - 1) / header.blockSizeBytes32);
		header.checksum32           = 0; // calc later
		header.parentTimeStamp32    = 0; 
		// other fields field is 0 (zeros in byte array)

		// Initialize block allocation table
		sectorsInBat = (header.maxBatEntries32 * BlockAllocationTable.BAT_ENTRY_SIZE_BYTES + BlockAllocationTable.BYTES_PER_SECTOR -1) / BlockAllocationTable.BYTES_PER_SECTOR;
		// With one BAT sector, the first block starts at 1536 + 512 = 2048.
		nextBlockOffset = header.batOffsetBytes64 + (sectorsInBat * BYTES_PER_SECTOR);
		blockAllocationTable = new byte[sectorsInBat * BlockAllocationTable.BYTES_PER_SECTOR];
		Arrays.fill(blockAllocationTable, (byte) 0);
		for (int i = 0; i < blockAllocationTable.length; i += BlockAllocationTable.BAT_ENTRY_SIZE_BYTES) {			
			// Every entry, including the padding past maxBatEntries32, starts out unused.
			BigEndian.putInt(blockAllocationTable, i, BlockAllocationTable.BAT_ENTRY_UNUSED);
		}

		// Create the footer
		VhdFooter footer = new VhdMaker().prepareFooter(DiskType.DYNAMIC, sizeBytes, VhdFooter.SIZE);
		this.footerBytes = footer.toFooterBytes();

		// Write the footer, header and BAT table before writing blocks
		file.write(footerBytes);
		// The header is written only here, so later changes to its fields do not reach the file.
		file.write(header.toBytes()); // checksum included
		file.write(blockAllocationTable);
		
		// Now we are able to write data blocks
		blockData = new byte[sectorsPerBlock * BlockAllocationTable.BYTES_PER_SECTOR];
		blockBitmap = new BitSet(bitsPerBlockBitmap); // block map fit sectors per block data
		this.nextBatIndex = 0;
		this.usedBlockCount = 0;
	}
	
	public int getUsedBlockCount() {
		return usedBlockCount;
	}

	/**
	 * Must be called once, after the last write. It stores the pending block, puts the footer
	 * after it, and then rewrites the BAT with the final block positions.
	 */
	public void flush() throws IOException {
		writeBlock();

		// Write the footer after the last block
		target.write(footerBytes);
		// Cuts off any bytes left past the footer from an earlier, longer file.
		target.setLength(target.getFilePointer()); // truncate file at current position

		target.seek(header.batOffsetBytes64);
		target.write(blockAllocationTable);
	}

	/** Create a new block and clear all structures */
	private void addBlock() throws IOException {
		// clear the structures from last block
		Arrays.fill(blockData, (byte) 0);
		blockBitmap.clear();
		blockRelativeSectorNr = 0;
		nextBatIndex ++;
	}

	/** Write a block to file at the calculated position */
	private void writeBlock() throws IOException {
		// A block with no sectors marked takes no space in the file, and nextBlockOffset does not
		// move.
		if (blockBitmap.isEmpty()) {
			// No sectors to write, indicate un-used block
			BigEndian.putInt(blockAllocationTable, nextBatIndex * BlockAllocationTable.BAT_ENTRY_SIZE_BYTES, BlockAllocationTable.BAT_ENTRY_UNUSED); // mark block as unused in BAT					
		}
		else {
			long blockOffset = nextBlockOffset;
			// Each stored block takes its bitmap plus its data: 512 + 2097152 bytes.
			nextBlockOffset += (BLOCK_SIZE + bytesPerBlockBitmap);
			if (header.dataOffsetBytes64 == DynamicDiskHeader.HEADER_NO_DATA_OFFSET) {
				header.dataOffsetBytes64 = blockOffset;
			}
			
			// Now update block map and block and write to file
			// One bit per sector, the first sector in the high bit of the first byte.
			byte []bitsArray = new byte[sectorsPerBlock / 8];
			for (int i = blockBitmap.nextSetBit(0); i >= 0; i = blockBitmap.nextSetBit(i + 1)) {
				bitsArray[i / 8] |= 0x80 >> (i % 8);
			}
			byte []bitmap = bitsArray;
			if (bitmap.length < bytesPerBlockBitmap) {
				// buffer must be 'bytesPerBlockBitmap' long before writing
				bitmap = new byte[bytesPerBlockBitmap];
				Arrays.fill(bitmap, (byte) 0);
				System.arraycopy(bitsArray, 0, bitmap, 0, bitsArray.length);
			}		
			// Written at the current file position, which must equal blockOffset; that only holds
			// because blocks are written strictly in order.
			target.write(bitmap);
			target.write(blockData);

			// update bat - ensure we byte swap on the way
			int blockSectorOffset = (int) (blockOffset / BlockAllocationTable.BYTES_PER_SECTOR);
			BigEndian.putInt(blockAllocationTable, nextBatIndex * BlockAllocationTable.BAT_ENTRY_SIZE_BYTES, blockSectorOffset); // record block position in BAT					
			usedBlockCount ++;		
		}
	}

	/** Write a single sector to a block */
	private void writeSector(byte []sector) throws IOException {
		// Check if we need to add a block, i.e. first sector has never been written and we've just created
		// the disk
		if (blockRelativeSectorNr == -1) {
			// first block gets BAT index 0
			nextBatIndex = -1;
			// addBlock() raises the index from -1 to 0, so the first block takes BAT entry 0.
			addBlock();
		}

		// have we filled a block?
		if (blockRelativeSectorNr >= sectorsPerBlock) {
			// A full block is written only when the next sector arrives, so the last block waits
			// for flush().
			writeBlock();
			addBlock();
		}

		// update block info
		blockBitmap.set(blockRelativeSectorNr);
		int targetOfs = blockRelativeSectorNr * BlockAllocationTable.BYTES_PER_SECTOR;
		int len = sector.length;
		// sector must be at most 512 bytes long or the copy spills into the next sector's slot.
		System.arraycopy(sector, 0, blockData, targetOfs, len);
		blockRelativeSectorNr ++; // advance counter

	}

  public void write(byte []data) throws IOException {
    int dataLen = data.length;

    byte []sector = new byte[BlockAllocationTable.BYTES_PER_SECTOR];

    // Data is cut into 512-byte sectors, for example 1000 bytes into 512 + 488. Each call starts a
    // new sector, even if the previous call ended partway through one.
    for (int ofs = 0; ofs < dataLen; ) {
      int w = Math.min(BlockAllocationTable.BYTES_PER_SECTOR, dataLen - ofs);
      System.arraycopy(data, ofs, sector, 0, w);
      Arrays.fill(sector, w, sector.length, (byte) 0);
      writeSector(sector);
      ofs += w;
    }

  }
	

	/**
	 * Moves the sector position forward without marking sectors, so a block whose sectors are all
	 * skipped is stored as unused. Any partial count still skips a whole sector, for example 100
	 * bytes skip one sector.
	 */
	public void writeEmpty(int byteCount) throws IOException {
		for (int ofs = 0; ofs < byteCount; ) {
			int w = Math.min(BlockAllocationTable.BYTES_PER_SECTOR, byteCount - ofs);			
			// Do the same as in "writeSector" but don't write anything
			if (blockRelativeSectorNr == -1) {
				// first block gets BAT index 0
				nextBatIndex = -1;
				addBlock();
			}
			// have we filled a block?
			if (blockRelativeSectorNr >= sectorsPerBlock) {
				writeBlock();
				addBlock();
			}
			blockBitmap.clear(blockRelativeSectorNr);
			blockRelativeSectorNr ++; // advance counter
			ofs += w;
		}
	}

}
