/*
 * Restores a file from the record that MacBackupInputStream produces. The first 47 bytes are
 * buffered and parsed as the header. The next dfSize bytes go to the data fork and the following
 * rfSize bytes to the resource fork path. When the last expected byte arrives, writeAttributes
 * sets the creator/type and Finder flags and closes the stream. A single write may span sections;
 * the leftover bytes are passed on by a recursive write.
 */
package com.jalvelio.util.file.nativefs.mac;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.util.file.nativefs.LinuxFileNatives;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the header from the written data, then writes the data fork and the resource fork
 * and applies the file attributes.
 */
public class MacBackupOutputStream extends OutputStream {
	private static final Logger LOG = LoggerFactory
			.getLogger(MacBackupOutputStream.class);

	private static final int HEADER = 0, DATA = 1, RESOURCE = 2, DONE = 3;

	private final FSRef fsRef;
	private final ByteBuffer headerBuf;
	private final byte[] oneByte = new byte[1];
	private int state;
	private byte[] metaBuf;
	private long written, dfSize, rfSize, creatorAndType;
	private int fdFlags;
	private int headerVer;
	private OutputStream currentOut;
	private boolean closed = false;

	public MacBackupOutputStream(File file) {
		if (file instanceof MacFile) {
			fsRef = ((MacFile) file).getFsRef();
		} else {
			fsRef = new FSRef(file.getAbsolutePath());
		}
		
		state = HEADER;
		headerBuf = ByteBuffer.allocate(47);
	}

	@Override
	public void write(int i) throws IOException {
		oneByte[0] = (byte) i;
		write(oneByte, 0, 1);
	}

	@Override
	public void write(byte[] b, int offset, int len) throws IOException {
		if (len == 0) {
			return;
		}

		if (closed) {
			throw new IOException("Stream closed");
		}

		switch (state) {
		case HEADER:
			// Header bytes can arrive in pieces. For example, writes of 30 and then 20 bytes store
			// 30 and then 17, and the last 3 bytes go on to the DATA case.
			final int inbuf = Math.min(len, headerBuf.remaining());
			headerBuf.put(b, offset, inbuf);

			written += inbuf;

			if (headerBuf.remaining() == 0) {
				headerBuf.flip();
				if (headerBuf.getInt() != MacDataFormatConstants.MAGIC) {
					throw new IOException("invalid header magic");
				}
				headerVer = headerBuf.get();
				// Version 0 has no metadata, so metaBuf stays null for it.
				if (headerVer > 1) {
					throw new IOException("invalid header version");
				}

				rfSize = headerBuf.getLong();
				dfSize = headerBuf.getLong();
				creatorAndType = headerBuf.getLong();
				fdFlags = headerBuf.getInt();

				if (headerVer == 1) {
					final int metalen = headerBuf.getInt();
					metaBuf = new byte[metalen];
					headerBuf.get(metaBuf, 0, metalen);
				}

				// Opening the path creates or truncates the data fork before any fork bytes
				// arrive.
				currentOut = new FileOutputStream(fsRef.getPath());

				state = DATA;
				written = 0;

				if (dfSize == 0 && rfSize == 0) {
					// Both forks are empty, so no further bytes will arrive.
					writeAttributes();
				} else if (len - inbuf > 0) {
					write(b, offset + inbuf, len - inbuf);
				}
			}
			break;

		case DATA:
			// This caps the write at what the data fork still expects. With dfSize 100, written 90
			// and len 25, 10 bytes go here and 15 are left for the resource fork.
			final int ilen = (int) Math.min(len, dfSize - written);
			currentOut.write(b, offset, ilen);
			written += ilen;

			// If a write ends exactly at the end of the data fork, the switch to the resource fork
			// waits for the next write. That write puts 0 bytes here and then enters this branch.
			if (written == dfSize) {
				if (rfSize == 0) {
					// no resource fork
					writeAttributes();
				} else if (len - ilen > 0) {
					currentOut.close();
					currentOut = new FileOutputStream(fsRef
							.getResourceForkPath());
					state = RESOURCE;
					written = 0;
					// continue writing
					write(b, offset + ilen, len - ilen);
				}
			}
			break;

		case RESOURCE:
			final int len2 = (int) Math.min(len, rfSize - written);
			currentOut.write(b, offset, len2);
			written += len2;

			// Once the resource fork is complete, the attributes are applied before any trailing
			// bytes are reported as an error.
			if (written == rfSize && len - len2 >= 0) {
				writeAttributes();

				if (len - len2 > 0) {
					throw new IOException("extra data received ("
							+ (len - len2) + ")");
				}
			}
			break;

		case DONE:
			throw new IOException("extra data received");
		}
	}

	private void writeAttributes() throws IOException {
		if (LOG.isTraceEnabled()) {
			LOG.trace("Writing attributes for " + fsRef.getPath());
		}

		// Both attribute calls use the ref before close() frees it. Any later write then fails
		// with "Stream closed".
		MacFileSystem.setFileCreatorAndType(fsRef.getRef(), creatorAndType);
		MacFileSystem.setFinderFlags(fsRef.getRef(), fdFlags);
		close();

		if (headerVer == 1 && Manager.isServerEdition()) {
			LinuxFileNatives.writeMetadata(fsRef.getPath(), metaBuf, 0, metaBuf.length);
		}
	}

	@Override
	public void close() throws IOException {
		// Before the header completes, no stream is open and closed stays false. The native ref is
		// released in either case.
		if (currentOut != null) {
			currentOut.close();
			closed = true;
			currentOut = null;
		}

		if (fsRef != null) {
			fsRef.Destroy();
		}
	}
}
