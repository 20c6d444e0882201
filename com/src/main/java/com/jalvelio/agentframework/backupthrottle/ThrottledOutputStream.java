package com.jalvelio.agentframework.backupthrottle;

import com.jalvelio.util.exceptions.ArgumentNullException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * This class limits the speed of writes to the underlying output stream. This
 * is done by writing smaller chunks of data or sleeping periodically until
 * enough time has passed that the write of the passed data would satisfy the
 * given speed limit.
 * 
 */
public final class ThrottledOutputStream extends OutputStream {

	private final OutputStream delegate;
	private final SpeedLimitProvider speedLimitProvider;

	/**
	 * Chunk size is speedLimit / 8 clamped to the range 1024 to 65536 bytes. Examples: 100000 B/s
	 * gives 12500, 4000 B/s gives 1024, 1000000 B/s gives 65536.
	 */
	private static final int MinChunkBytes = 1024;
	private static final int DefaultMaxChunkBytes = 65536;

	private long windowStart;
	/**
	 * Bytes written since windowStart. Reset to zero whenever the window restarts.
	 */
	private long bytesWritten = 0;
	private int lastSpeedLimit;
	private long lastWindowEnd;
	private final byte[] singleByteArray = new byte[] { 0 };

	/**
	 * 
	 * @param outputStream
	 *            Delegate stream this class wraps.
	 * @param speedLimitProvider
	 *            SpeedLimitProvider specifying bytes per second.
	 * @throws ArgumentNullException
	 */
	public ThrottledOutputStream(OutputStream outputStream, SpeedLimitProvider speedLimitProvider) {
		// Only the stream is required. A null speedLimitProvider makes every write unthrottled.
		if (outputStream == null)
			throw new ArgumentNullException("outputStream");

		this.delegate = outputStream;
		this.speedLimitProvider = speedLimitProvider;
	}

	@Override
	public void write(int b) throws IOException {
		// Reuses one array so single-byte writes do not allocate.
		singleByteArray[0] = (byte) (b & 0xFF);

		write(singleByteArray, 0, 1);
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Regardless of whether this is a no-op, check every time
		int speedLimit = getSpeedLimit();

		// Nothing to do if there is an inactive throttle
		if (speedLimit == 0) {
			this.delegate.write(b, off, len);
			// Recording 0 makes the next throttled write see a changed limit and start a fresh
			// window.
			lastSpeedLimit = speedLimit;
			return;
		}

		// Current time
		long start = System.currentTimeMillis();

		// Does this need to be reset?
		boolean speedLimitChanged = lastSpeedLimit != speedLimit;
		// Restart the window if the clock went backwards, more than a second has passed, or the
		// limit changed. If the previous write ended less than a second ago, the window starts
		// where that write ended. The idle time since then then counts as elapsed time.
		if ((windowStart > start) || ((start - windowStart) > 1000) || speedLimitChanged) {
			// Did this one occur just one second ago?
			if ((lastWindowEnd > start) || ((start - lastWindowEnd) > 1000) || speedLimitChanged)
				windowStart = start;
			else
				// Extend immediate to end of last window
				windowStart = lastWindowEnd;

			// Reset counter
			bytesWritten = 0;
		}

		// Aim for an excess length which is no longer than 1/8th of a second
		// Cap it to max bytes
		int maxChunkBytes = Math.max(MinChunkBytes, Math.min(speedLimit / 8, DefaultMaxChunkBytes));

		// Now write the block
		while (len > 0) {
			// We should never spin - if we were interrupted, give up
			if (Thread.interrupted())
				throw new InterruptedIOException();

			// Writes at most maxChunkBytes at a time so sleeps stay short and spread out.
			int writeCount = Math.min(len, maxChunkBytes);

			delegate.write(b, off, writeCount);

			// Audit whole thing
			off += writeCount;
			len -= writeCount;
			bytesWritten += writeCount;

			// Calculate how long it took to execute the write
			long elapsedTime = System.currentTimeMillis() - windowStart;
			// Calculate when we should finished
			long expectedTime = (long) Math.ceil((double) bytesWritten / (double) speedLimit * 1000);
			// If the required upstream time is behind the current relative time
			if (expectedTime > elapsedTime) {
				// Then delay our outputstream by that amount
				delay(expectedTime - elapsedTime);
			}
		}

		lastSpeedLimit = speedLimit;
		lastWindowEnd = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		return String.format("[Slowing down output to %s to %d bytes per second]", delegate.getClass().getSimpleName(),
				getSpeedLimit());
	}

	@Override
	public void flush() throws IOException {
		this.delegate.flush();
	}

	@Override
	public void close() throws IOException {
		this.delegate.close();
	}

	private int getSpeedLimit() {
		// A null provider reads as limit 0, meaning no throttling.
		return speedLimitProvider == null ? 0 : speedLimitProvider.getSpeedLimit();
	}

	/**
	 * Sleep for the given amount of time.
	 * 
	 */
	private static void delay(final long waitMillis) {
		// Loops because sleep may return early; the remaining time is measured against the start.
		// On interrupt the flag is restored and waiting stops. The write loop then sees the flag
		// through Thread.interrupted() and throws InterruptedIOException.
		long start = System.currentTimeMillis();
		long stillToWaitMillis = waitMillis;
		while (stillToWaitMillis > 0) {
			try {
				Thread.sleep(stillToWaitMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
			stillToWaitMillis = waitMillis - (System.currentTimeMillis() - start);
		}
	}
}
