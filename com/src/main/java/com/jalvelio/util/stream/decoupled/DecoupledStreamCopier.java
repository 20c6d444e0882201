/*
 * Copies an input stream to an output stream, with the reading done on a separate daemon thread
 * and the writing done on the calling thread. The reader fills pooled 64 KiB buffers and puts them
 * on a queue that holds at most 16 elements. The writer takes each element, writes it, returns its
 * buffer to the pool and reports the running total to the progress callback. The reader always
 * enqueues an end sentinel when it stops, and it records any failure in a shared reference that
 * the writer checks before each take and rethrows after the loop.
 */
package com.jalvelio.util.stream.decoupled;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.stream.StreamCopier;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;

/**
 * The reading is moved into a separate thread, which is interrupted when the copy ends.
 * 
 * The reader thread will hand the data over to this class, that passes it on to the outputstream.
 */
public class DecoupledStreamCopier implements StreamCopier {
	/**
	 * Pairs a buffer with the count of its leading bytes that are valid, since a read may fill
	 * only part of it.
	 */
	private static class QueueElement {
		public final byte[] buf;
		public final int bytesInBuf;
		
		public QueueElement(final byte[] buf, final int bytesInBuf) {
			this.buf = buf;
			this.bytesInBuf = bytesInBuf;
		}
	}
	private static final Logger logger = Logger.getLogger("DecoupledStreamCopier");
	
	private static final int ELEMENT_COUNT = 16;
	private static final int ELEMENT_BUF_SIZE = 64 * 1024;
	
	
	/**
	 * A sentinel object that signals the end of the queue.
	 */
	private static final QueueElement END_OF_QUEUE = new QueueElement(null, 0);
	
	/**
	 * Buffers come back here after writing so the reader can reuse them; offer drops a buffer when
	 * the pool already holds 16.
	 */
	private final BlockingQueue<byte[]> bufferPool= new LinkedBlockingQueue<byte[]>(ELEMENT_COUNT);
	
	private byte[] getBuffer() {
		final byte[] buf = bufferPool.poll();
		if (buf == null) return new byte[ELEMENT_BUF_SIZE];
		return buf;
	}
	
	/**
	 * Running total for the current copy; an instance field that is reset at the start of each
	 * call.
	 */
	private long bytesWritten = 0;
	
	@Override
    public long copyStream(final InputStream in, final OutputStream out, final Operation<Long> progress) throws IOException, InterruptedException {
		if (in == null) throw new ArgumentNullException("in");
		if (out == null) throw new ArgumentNullException("out");
		
		
		bytesWritten = 0;
		final AtomicReference<IOException> err = new AtomicReference<IOException>(null);
		// Bounded, so the reader blocks in put once 16 chunks wait unwritten, which keeps its
		// memory use in step with the writer.
		final BlockingQueue<QueueElement> dataQueue = new LinkedBlockingQueue<QueueElement>(ELEMENT_COUNT);
		final Runnable reader = new Runnable() {
			@Override
			public void run() {
				try {
					// run the data into the queue
					byte[] buf = getBuffer();
					int bytesRead;
					// If every read fills the buffer, a 200 KiB stream gives chunks of 64, 64, 64
					// and 8 KiB, and the progress callback sees 65536, 131072, 196608 and 204800.
					while((bytesRead = in.read(buf, 0, buf.length)) > -1) {
						if (Thread.interrupted()) {
							throw new InterruptedException("Read thread interrupted.");
						}
						// A zero-byte read keeps the same buffer and reads again rather than
						// queueing an empty chunk.
						if (bytesRead == 0) continue;
						
						dataQueue.put(new QueueElement(buf, bytesRead));
						buf = getBuffer();
						
					}
				} catch (final InterruptedException e) {
					logger.debug("Reader thread interrupted.", e);
					// Clearing the queue first frees space, so the sentinel put in the finally
					// block does not block on a full queue.
					dataQueue.clear();
					err.set(new InterruptedIOException("Reader thread interrupted."));
					err.get().initCause(e);
				} catch (final InterruptedIOException e) {
					logger.debug("Reader thread interrupted.", e);
					dataQueue.clear();
					err.set(e);
				} catch (final Exception e) {
					logger.error("Error in reader thread.", e);
					dataQueue.clear();
					final IOException exception = new IOException("Error while reading.");
					exception.initCause(e);
					err.set(exception);
				} finally {
					try {
						// Sent on every exit path, so a writer blocked in take always wakes up.
						dataQueue.put(END_OF_QUEUE);
					} catch (final InterruptedException e) {
						logger.debug("Reader thread interrupted while waiting to put end-of-queue element");
						err.set(new InterruptedIOException("Reader thread interrupted."));
						err.get().initCause(e);;
					}
				}
				logger.debug("Reader thread ends");
			}
		};
		
		// put the reader in its own thread
		final Thread readerThread = new Thread(reader, "DecoupledStreamCopier");
		readerThread.setPriority(Thread.MAX_PRIORITY);
		readerThread.setDaemon(true);
		readerThread.start();
		
		// ok, reader thread is running, now write the data
		try {
			while(err.get() == null) {
				if (Thread.interrupted())  throw new InterruptedException("Copy interrupted.");
				final QueueElement e = dataQueue.take();
				// Compared by identity against the sentinel, whose null buffer must never reach
				// write.
				if (e == END_OF_QUEUE) break;
				out.write(e.buf, 0, e.bytesInBuf);
				bufferPool.offer(e.buf);
				bytesWritten += e.bytesInBuf;
				if (progress != null) {
					try {
						progress.perform(Long.valueOf(bytesWritten));
					} catch (final Exception e2) {
						logger.error("Error in progress update.", e2);
					}
					
				}
			}
			
		} catch (final InterruptedException e) {
			logger.debug("Stream copier interrupted.", e);
			throw e;
		} catch (final InterruptedIOException e) {
			logger.debug("Stream copier interrupted.", e);
			final InterruptedException exception = new InterruptedException("Copy interrupted.");
			exception.initCause(e);
			throw exception;
		} catch (final Exception e) {
			logger.debug("Exception in StreamCopier writer thread.", e);
			final IOException exception = new IOException("Error while copying.");
			exception.initCause(e);
			throw exception;
		} finally {
			// Interrupting lets a reader that is blocked in put leave; because it is a daemon
			// thread, it also does not keep the JVM alive.
			readerThread.interrupt(); // in case we ended due to an exception in the writer thread
			dataQueue.clear();

		}
		
		// A reader failure is thrown only after cleanup, as the IOException that the reader
		// stored.
		if (err.get() != null) throw err.get();
		
			
			
		logger.debug("Writer thread ends");
		return bytesWritten;
	}


}
