/*
 * Wraps an I/O completion port handle. Devices are associated with it under a completion key, and
 * packets are posted and dequeued with postStatus and getStatus. main copies a file with
 * overlapped, unbuffered I/O. It first grows the destination to a multiple of BUFSIZE and starts
 * four requests with fake write completions. Each completed read is written back at the same
 * offset, and each completed write triggers the next read. Finally the copy is reopened and cut
 * back to the source size.
 */
package com.jalvelio.util.os.windows.disk;

import com.jalvelio.util.os.windows.api.Kernel32;
import com.jalvelio.util.os.windows.api.WinApiException;
import com.jalvelio.util.os.windows.api.WindowsJna;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.Closeable;
import java.io.IOException;

// Wraps a Windows I/O completion port. Work is queued with
// PostQueuedCompletionStatus and picked up with GetQueuedCompletionStatus.
@SuppressWarnings("restriction")
public class IoCompletionPort implements Closeable {
	private final Kernel32 kernel32 = WindowsJna.KERNEL32.get();
	/**
	 * Set to -1 by close, so a second close does nothing.
	 */
	private int handle;
	/**
	 * main uses these completion keys to tell read completions from write completions.
	 */
	public static final int ckRead = 1;
	public static final int ckWrite = 2;
	/**
	 * This is both the size of each transfer buffer and the unit to which the destination size is
	 * rounded up.
	 */
	public static final int BUFSIZE = 1024*64;

	public IoCompletionPort(int maxConcurrency) {
		// create IOCP
		handle = kernel32.CreateIoCompletionPort(-1, 0, 0, maxConcurrency);
		if (handle == 0) {
			throw new WinApiException();
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Closeable#close()
	 */
	@Override
	public void close() throws IOException {
		if (handle != -1) {
			kernel32.CloseHandle(handle);
			handle = -1;
		}
	}

	public void associateDevice(int deviceHandle, long completionKey) {
		// A successful association returns the same port handle, so any other value is treated as
		// a failure.
		if (handle != kernel32.CreateIoCompletionPort(deviceHandle, handle, completionKey, 0)) {
			throw new WinApiException();
		}
	}

	public void postStatus(int completionKey, int numBytes, Pointer pOverlapped) {
		if (!kernel32.PostQueuedCompletionStatus(handle, numBytes, completionKey, pOverlapped)) {
			throw new WinApiException();
		}
	}

	public boolean getStatus(ByReference pCompletionKey, IntByReference pdwNumBytes, PointerByReference ppOverlapped, int dwMilliseconds) {
		// A false result with WAIT_TIMEOUT means nothing was dequeued in time, and the method
		// returns false. Any other error code throws.
		if (!kernel32.GetQueuedCompletionStatus(handle, pdwNumBytes, pCompletionKey, ppOverlapped, dwMilliseconds)) {
			final int error = kernel32.GetLastError();
			if (error != Kernel32.WAIT_TIMEOUT) {
				throw new WinApiException();
			} else {
				return false;
			}
		}
		return true;
	}

	public static void main(String[] args) {
		try {
			Kernel32 kernel32 = WindowsJna.KERNEL32.get();
			int hFileSrc = kernel32.CreateFile("X:\\a5gui.jar",
					Kernel32.GENERIC_READ,
					Kernel32.FILE_SHARE_READ,
					null,
					Kernel32.OPEN_EXISTING,
					Kernel32.FILE_FLAG_NO_BUFFERING | Kernel32.FILE_FLAG_OVERLAPPED,
					Kernel32.NULL);

			if (hFileSrc == Kernel32.INVALID_HANDLE_VALUE) {
				throw new WinApiException();
			}

			LongByReference p = new LongByReference();
			if (!kernel32.GetFileSizeEx(hFileSrc, p.getPointer())) {
				throw new WinApiException();
			}

			final long sourceSize = p.getValue();
			System.out.println("Source Size: " + sourceSize);

			long destSizeBytes = sourceSize;
			// For example, 100000 bytes rounds to 65536 + 65536 = 131072.
			if (destSizeBytes % BUFSIZE > 0) {
				destSizeBytes = (destSizeBytes / BUFSIZE) * BUFSIZE + BUFSIZE;
			}
			System.out.println("Dest Size: " + destSizeBytes);


			int hFileDest = kernel32.CreateFile("X:\\a5gui-copy.jar",
					Kernel32.GENERIC_WRITE,
					Kernel32.NULL,
					null,
					Kernel32.CREATE_ALWAYS,
					Kernel32.FILE_FLAG_NO_BUFFERING | Kernel32.FILE_FLAG_OVERLAPPED,
					hFileSrc);

			if (hFileDest == Kernel32.INVALID_HANDLE_VALUE) {
				throw new WinApiException();
			}

			// Move the file pointer to the end
			if (!kernel32.SetFilePointerEx(hFileDest, destSizeBytes, null, Kernel32.FILE_BEGIN)) {
				throw new WinApiException();
			}

			if (!kernel32.SetEndOfFile(hFileDest)) {
				throw new WinApiException();
			}


			IoCompletionPort iocp = new IoCompletionPort(0);
			iocp.associateDevice(hFileSrc, ckRead);
			iocp.associateDevice(hFileDest, ckWrite);

			final int maxPendingRequests = 4;
			Overlapped[] requests = new Overlapped[maxPendingRequests];
			int nReadsInProgress = 0;
			int nWritesInProgress = 0;
			long nextReadOffset = 0;

			// initial write requests
			
			for (int i = 0; i < requests.length; ++i) {
				// Each request owns its own BUFSIZE buffer, so at most four transfers are in
				// flight.
				requests[i] = new Overlapped(BUFSIZE);
				++nWritesInProgress;
				// Each zero-byte posted packet shows up as a finished write, which starts the
				// first reads at offsets 0, 65536, 131072 and 196608.
				iocp.postStatus(ckWrite, 0, requests[i].getPointer());
			}

			// The loop runs until nothing is outstanding. Reads stop once nextReadOffset reaches
			// destSizeBytes, and each later write completion only lowers the write count.
			while (nReadsInProgress > 0 || nWritesInProgress > 0) {
				LongByReference pCompletionKey = new LongByReference();
				IntByReference pNumberOfBytes = new IntByReference();
				PointerByReference pOvrl = new PointerByReference();

				iocp.getStatus(pCompletionKey, pNumberOfBytes, pOvrl, Kernel32.INFINITE);
				// The dequeued pointer is the same block that was posted or passed to ReadFile, so
				// the offset set by the read is still there for the write.
				Overlapped overlapped = new Overlapped(pOvrl.getValue());
				long completionKey = pCompletionKey.getValue();

				switch ((int)completionKey) {
				case ckRead:
					System.out.println("READ done @ " + overlapped.getOffset());
					--nReadsInProgress;
					// write the buffer
					overlapped.write(hFileDest, null);
					++nWritesInProgress;
					break;
				case ckWrite:
					System.out.println("Write done. Overlapped: " + overlapped);
					--nWritesInProgress;
					// issue the next read request
					if (nextReadOffset < destSizeBytes) {
						overlapped.read(hFileSrc, nextReadOffset);
						++nReadsInProgress;
						nextReadOffset += BUFSIZE;
					}
					break;
				}
			}

			// release the buffers and the handles
			for (Overlapped request : requests) {
				// Releases each request's VirtualAlloc buffer.
				request.free();
			}
			iocp.close();

			kernel32.CloseHandle(hFileSrc);
			kernel32.CloseHandle(hFileDest);

			// The copy is reopened without the overlapped and unbuffered flags before it is cut
			// back to sourceSize, which removes the padding added by rounding up.
			hFileDest = kernel32.CreateFile("X:\\a5gui-copy.jar",
					Kernel32.GENERIC_WRITE,
					0,
					null,
					Kernel32.OPEN_EXISTING,
					0,
					0);

			if (hFileDest == Kernel32.INVALID_HANDLE_VALUE) {
				throw new WinApiException();
			}

			// truncate the copy to the source size
			if (!kernel32.SetFilePointerEx(hFileDest, sourceSize, null, Kernel32.FILE_BEGIN)) {
				throw new WinApiException();
			}

			if (!kernel32.SetEndOfFile(hFileDest)) {
				throw new WinApiException();
			}

			kernel32.CloseHandle(hFileDest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
