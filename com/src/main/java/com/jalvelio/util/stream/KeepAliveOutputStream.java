package com.jalvelio.util.stream;

import com.jalvelio.util.convert.BigEndian;
import com.jalvelio.util.exceptions.ArgumentNullException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.apache.log4j.Logger;

/**
 * Implements a protocol for writing a long running stream where progress-only updates need to be
 * sent to the reading client at a regular interval (every 1s), but the data in the stream needs to
 * be sent only when actual data becomes available (data is sent in packets limited by the size of
 * the backing buffer).
 *
 * <pre class="code">
 * Sequence format for each block:
 *      Byte[] blockData   big-endian as follows:
 *          Byte type field = 1, or 4 for progress only
 *          for progress only:
 *              Int64 position
 *              Int64 total
 *          for data only:
 *              Int32 length - for blocks that are not progress only
 *              Byte[] data
 * </pre>
 */

public class KeepAliveOutputStream extends OutputStream {

    private static final Logger log4j = Logger.getLogger(KeepAliveOutputStream.class);

    /**
     * BufferedDataPacketOutputStream takes its packet type byte from Data, so both block kinds
     * share this one definition.
     */
    enum BlockType {
        Progress ((byte)4),
        Data ((byte)1);

        private final byte ord;

        BlockType(byte ord) {
            this.ord = ord;
        }

        public byte getOrd() {
            return ord;
        }
    };

    /**
     * Written once, straight to the delegate, before any progress or data block.
     */
    private static final byte KEEPALIVE_PROTOCOL_VERSION = 1;

    private static final int PROGRESS_SEND_PERIOD_MS = 1000;

    private final OutputStream delegateStream;

    private final OutputStream dataStream;

    private final ProgressSource progressSource;

    /**
     * Guards every write to the delegate, so a progress block can never land inside a data packet.
     */
    private final Object writeLock = new Object();

    private IOException ioExceptionInProgress;

    private boolean closed = false;

    private final ScheduledExecutorService scheduledExecutorService;

    private long lastProgressSent = 0;

    private boolean started;

    /**
     * Runs on the scheduler thread. A failure stops future runs and is recorded, so it is reported
     * on the caller's thread.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            try {
                synchronizedWriteProgress(true);
            } catch (IOException ex) {
                scheduledExecutorService.shutdown();
                boolean firstException;
                synchronized (writeLock) {
                    // Remember the failure so the next write, flush or close reports it.
                    firstException = ioExceptionInProgress == null;
                    ioExceptionInProgress = ex;
                }
                // An earlier failure was already recorded, meaning the task ran again after
                // shutdown; the newer exception replaces it.
                if (!firstException) {
                    log4j.error("Progress should have been shutdown.", ex);
                }
            }
        }
    };

    public KeepAliveOutputStream(OutputStream delegateStream, ProgressSource progressSource,
                                 int dataPacketBufferSize) throws IOException {

        if (delegateStream == null) {
            throw new ArgumentNullException("delegateStream");
        } else if (progressSource == null) {
            throw new ArgumentNullException("progressSource");
        }

        this.delegateStream = delegateStream;
        this.progressSource = progressSource;
        this.dataStream = new BufferedDataPacketOutputStream(delegateStream, dataPacketBufferSize);

        // Daemon threads do not keep the JVM alive if the stream is never closed.
        ThreadFactory threadFactory = new BasicThreadFactory.Builder()
                .namingPattern("keep-alive-%s").daemon(true).priority(Thread.MAX_PRIORITY).build();
        this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    /**
     * May optionally be called to start keep-alive immediately (immediately writes the version
     * byte.) Otherwise keep alive will start with the first write.
     *
     * @throws IOException if writing the version byte fails
     */
    public void start() throws IOException {

        // Bypasses the packet buffer so the version byte precedes every block.
        delegateStream.write(KEEPALIVE_PROTOCOL_VERSION);
        // Must happen AFTER the version byte is written:
        scheduledExecutorService.scheduleAtFixedRate(progressTask, PROGRESS_SEND_PERIOD_MS,
                PROGRESS_SEND_PERIOD_MS, TimeUnit.MILLISECONDS);
        started = true;
    }

    private void synchronizedWriteProgress(boolean flush) throws IOException {

        synchronized (writeLock) {
            if (closed) {
                return;
            } else if (ioExceptionInProgress != null) {
                // The shutdown of scheduleExecutorService may not have drained the pool in time.
                throw ioExceptionInProgress;
            }
            // At most one progress block per second. lastProgressSent starts at 0, so the first
            // call always sends.
            long now = System.currentTimeMillis();
            if ((now - lastProgressSent) < PROGRESS_SEND_PERIOD_MS) {
                return;
            }
            // 17 bytes: type byte, then 8-byte position, then 8-byte total.
            byte[] progressBlock = new byte[17];
            progressBlock[0] = BlockType.Progress.getOrd();
            BigEndian.putLong(progressBlock, 1, progressSource.getPosition());
            // An unknown total (Long.MAX_VALUE, as in SplitProgress.UNKNOWN_TOTAL_VALUE) goes on
            // the wire as -1.
            BigEndian.putLong(progressBlock, 9, (progressSource.getTotal() == Long.MAX_VALUE ? -1 :
                    progressSource.getTotal()));
            delegateStream.write(progressBlock, 0, progressBlock.length);
            // Only the timer flushes, so the client gets the keep-alive promptly; on the data path
            // the buffer decides when bytes go out.
            if (flush) {
                delegateStream.flush();
            }
            lastProgressSent = now;
        }
    }

    private void synchronizedWriteData(byte[] buf, int off, int len) throws IOException {

        synchronized (writeLock) {
            // Writes after close are dropped silently, without an exception.
            if (closed) {
                return;
            }
            // Lazy start under the lock guarantees the version byte goes out before the first data
            // packet.
            if (!started) {
                start();
            }
            if (ioExceptionInProgress != null) {
                // The shutdown of scheduleExecutorService may not have drained the pool in time.
                throw ioExceptionInProgress;
            }
            // Any due progress block is queued ahead of the data, not flushed.
            synchronizedWriteProgress(false);
            dataStream.write(buf, off, len);
        }
    }

    @Override
    public void write(int b) throws IOException {

        synchronizedWriteData(new byte[] {(byte)b}, 0, 1);
    }

    @Override
    public void write(byte[] buf) throws IOException {

        synchronizedWriteData(buf, 0, buf.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {

        synchronizedWriteData(b, off, len);
    }

    /**
     * Flushes this output stream and forces any buffered output bytes to be written out.<br/><br/>
     *
     * {@inheritDoc}
     *
     * @throws IOException if any asynchronous write operations from the keep-alive generated an IO
     *                     exception
     */
    @Override
    public void flush() throws IOException {

        // A recorded keep-alive failure is thrown instead of flushing.
        synchronized (writeLock) {
            // the shutdown of scheduledExecutorService may not have drained the pool in time.
            if (ioExceptionInProgress != null) {
                throw ioExceptionInProgress;
            }
            dataStream.flush();
        }
    }

    /**
     * Closes this output stream and releases any system resources associated with the stream.<br/>
     * <br/>
     *
     * {@inheritDoc}
     *
     * @throws IOException if any asynchronous write operations or the close operation on the
     *                     delegated stream generated an IO exception
     */
    @Override
    public void close() throws IOException {
        // Shutdown before taking the lock stops further periodic runs; a run already waiting on
        // the lock sees closed and returns.
        scheduledExecutorService.shutdown();
        synchronized (writeLock) {
            try {
                // Just the inner wrapped output stream needs to be closed:
                dataStream.close();
            } catch (IOException ex) {
                // An earlier keep-alive failure takes precedence over the close error.
                if (ioExceptionInProgress != null) {
                    // The InterruptedIOException is dropped in favour of the earlier failure, so
                    // the interrupt flag is set again to keep the interruption visible.
                    if (ex instanceof InterruptedIOException) {
                        Thread.currentThread().interrupt();
                    }
                    throw ioExceptionInProgress;
                } else {
                    throw ex;
                }
            } finally {
                // Set even when closing fails, so later writes and progress runs do nothing.
                closed = true;
            }
            // Close still reports a keep-alive failure even when the close itself succeeded.
            if (ioExceptionInProgress != null) {
                throw ioExceptionInProgress;
            }
        }
    }
}
