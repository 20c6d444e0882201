package com.jalvelio.util.os.x86;

import com.jalvelio.util.exceptions.ArgumentNullException;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;

/**
 * Joins the fragments, in iterator order, into one byte stream. The caller's buffer is reused, and
 * its length caps each disk read.
 */
public class DiskFileFragmentsInputStream extends InputStream {
	
	private final RandomAccessFile diskFileReader;
	private final byte[] buffer;
	private final Iterator<DiskFragment> it;
	
	private DiskFragment currentFragment;
	private int currentFragmentLeftToRead;
	private int offsetInBuffer;
	private int bufLen;
	private long bytesRead = 0;
	
	public DiskFileFragmentsInputStream(RandomAccessFile diskFile, Iterator<DiskFragment> fragments, byte[] buffer) {
		this.diskFileReader = diskFile;
		this.buffer = buffer;
		if(diskFile == null) throw new ArgumentNullException("diskFile");
		if(buffer == null) throw new ArgumentNullException("buffer");
		if(fragments == null) throw new ArgumentNullException("fragments");
		this.it = fragments;
		currentFragment = null;
		currentFragmentLeftToRead = 0;
		bufLen = buffer.length;
		// Setting the offset to bufLen marks the buffer empty, so the first read() loads a
		// fragment.
		offsetInBuffer = bufLen;
	}
	
	@Override
	public int read() throws IOException {
		if(offsetInBuffer >= bufLen) { //Need to read another chunk from the reader?
			if(currentFragment == null || currentFragmentLeftToRead == 0) { //Need another fragment?
				currentFragment = it.hasNext() ? it.next() : null;
				currentFragmentLeftToRead = 0; //Just in case...
			}
			
			if(currentFragment == null) return -1; //No more fragments to read, say EOF
			
			if(currentFragmentLeftToRead == 0) { //First time reading current fragment?
				// The fragment size is cast to int, so each fragment must be under 2^31 bytes.
				currentFragmentLeftToRead = (int) currentFragment.getSizeBytes();
				diskFileReader.seek(currentFragment.getOffsetBytes());
			}
			
			int readNow = Math.min(currentFragmentLeftToRead, buffer.length); //Read a max of buffer length, or the remaining bytes in the fragment (whichever is smaller) 
			int actualRead = diskFileReader.read(buffer, 0, readNow);
			// A short read is treated as an error and not retried.
			if(actualRead != readNow) throw new IllegalStateException("Read past end of file");
			currentFragmentLeftToRead -= readNow;
			// The last chunk of a fragment can be shorter than the buffer. For example, a
			// 1000-byte fragment with a 512-byte buffer yields 512 and then 488.
			bufLen = readNow;
			offsetInBuffer = 0;
		}
		// Counts bytes returned to the caller, not bytes read from disk.
		bytesRead++;
		return buffer[offsetInBuffer++] & 0xFF;
	}
	
	public long getBytesRead() {
		return bytesRead;
	}
}
