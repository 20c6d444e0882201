/*
 * Streams a file as one backup record: a header built in the constructor, then the data fork, then
 * the resource fork. The state field moves through HEADER, DATA, RESOURCE and DONE in next(). The
 * read methods call next() whenever the current stream runs dry, and an empty fork is skipped. The
 * fork sizes cached in FSRef are written to the header and also limit each fork's stream.
 */
package com.jalvelio.util.file.nativefs.mac;

import com.jalvelio.util.file.nativefs.LinuxFileNatives;
import com.jalvelio.util.stream.SizeLimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Returns a header describing the file, followed by the data fork and then the resource fork.
 */
public class MacBackupInputStream extends InputStream {
	private static final int HEADER = 0, DATA = 1, RESOURCE = 2, DONE = 3;

	private final FSRef fsRef;
	private InputStream currentInputStream;
	private int state;

	public MacBackupInputStream(File file) throws IOException {
		if (file instanceof MacFile) {
			fsRef = ((MacFile) file).getFsRef();
		} else {
			fsRef = new FSRef(file.getAbsolutePath());
		}

		final byte[] metaBuf = new byte[10];
		// Exactly 10 metadata bytes are required. Any other returned length aborts construction.
		final int mlen = LinuxFileNatives.readMetadata(fsRef.getPath(), metaBuf, 10);

		if (mlen != 10) {
			throw new IOException("Unexpected meta data length returned");
		}
		
		// The header takes 47 bytes: 4 for the magic number, 1 for the version, three 8-byte
		// values, two 4-byte ints and 10 bytes of metadata. This equals HEADERLEN.
		final ByteBuffer buffer = ByteBuffer.allocate(47);
		buffer.putInt(MacDataFormatConstants.MAGIC);
		buffer.put(MacDataFormatConstants.VERSION);
		buffer.putLong(fsRef.getResourceForkSize());
		buffer.putLong(fsRef.getDataForkSize());
		buffer.putLong(MacFileSystem.getFileCreatorAndType(fsRef.getRef()));
		buffer.putInt(MacFileSystem.getFinderFlags(fsRef.getRef()));
		buffer.putInt(10); // meta data is 10 bytes
		buffer.put(metaBuf, 0, 10);

		currentInputStream = new ByteArrayInputStream(buffer.array(), 0, buffer.position());
		state = HEADER;
	}

	@Override
	public int available() throws IOException {
		if (currentInputStream == null) {
			return 0;
		}

		return currentInputStream.available();
	}

	@Override
	public int read() throws IOException {
		if (currentInputStream == null) {
			return -1;
		}

		final int r = currentInputStream.read();

		// At the end of each part, advance and retry. The caller sees -1 only after DONE has set
		// currentInputStream to null.
		if (r == -1) {
			next();
			return read();
		} else {
			return r;
		}
	}

	private void next() throws IOException {
		if (state == HEADER) {
			state = DATA;

			if (fsRef.getDataForkSize() == 0) {
				next(); // empty file, move to the next fork
			} else {
				currentInputStream = new SizeLimitedInputStream(new FileInputStream(fsRef.getPath()),
						fsRef.getDataForkSize());
			}
		} else if (state == DATA) {
			state = RESOURCE;

			// A fork stream that still reports available bytes is rejected, because the header has
			// already fixed that fork's length.
			if (currentInputStream.available() > 0) {
				throw new IOException("data fork size changed while reading");
			}

			currentInputStream.close();

			if (fsRef.getResourceForkSize() == 0) {
				currentInputStream = null;
				state = DONE;
			} else {
				currentInputStream = new SizeLimitedInputStream(new FileInputStream(fsRef.getResourceForkPath()),
						fsRef.getResourceForkSize());
			}
		} else { // RESOURCE
			if (currentInputStream.available() > 0) {
				throw new IOException("resource fork size changed while reading");
			}

			currentInputStream.close();
			currentInputStream = null;
			state = DONE;
		}
	}

	@Override
	public int read(byte[] b, int offset, int len) throws IOException {
		if (currentInputStream == null) {
			return -1;
		}

		if (len == 0) {
			return 0;
		}

		int r = currentInputStream.read(b, offset, len);

		// len is non-zero at this point, so a result of 0 or less is treated as the end of the
		// current part.
		if (r <= 0) {
			next();
			return read(b, offset, len);
		} else {
			return r;
		}
	}

	@Override
	public void close() throws IOException {
		if (currentInputStream != null) {
			currentInputStream.close();
		}

		if (fsRef != null) {
			// Destroy resets the ref to zero, so a MacFile that shares this FSRef can still get a
			// fresh ref later.
			fsRef.Destroy();
		}
	}
}
