/*
 * Reads a delegate stream on a background thread into a pool of 64 KiB buffers and passes filled
 * chunks to the read methods through a bounded queue. The reader starts on the first read or
 * available call. Each used-up chunk returns its buffer to the pool, so the reader blocks when the
 * consumer falls behind. End of input and reader failure travel through the same queue as marker
 * elements, and once the reader has started, close waits on a latch until the reader has closed
 * the delegate.
 */
package com.jalvelio.util.stream.decoupled;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.Function;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;

/**
 * Decouples the reading of an InputStream (for example, reading from network)
 * from the consuming code (for example writing to a file), allowing them to
 * execute in separate threads. Since there is overhead associated with passing
 * data from one thread to another, using this facility for small buffers
 * is usually counterproductive unless the actions performed by the two
 * threads are roughly "equally expensive", where the system gains from parallel
 * execution.
 * 
 * <p>
 * This implementation does some buffer-pooling and does not allocate a buffer
 * inside the read method.
 *
 */
public class DecoupledInputStream extends FilterInputStream
{
	private static final Logger logger = Logger.getLogger("DecoupledInputStream");
	
	private static class QueueElement
	{
		public final byte[] buf;
		public final int    bytesInBuf;
		public int          offset = 0;
		public QueueElement(byte[] buf, int bytesInBuf)
		{
			this.buf = buf; this.bytesInBuf = bytesInBuf; offset = 0;
		}
	}
	/**
	 * These markers are matched by identity; the consumer tests for them before it touches their
	 * null buffers.
	 */
	private static final QueueElement END_OF_STREAM        = new QueueElement(null, 0);
	private static final QueueElement EXCEPTION_IN_READER  = new QueueElement(null, 0);
	
	/**
	 * The pool and the queue each hold 64 entries, which caps buffered data at 64 * 64 KiB = 4
	 * MiB.
	 */
	private static final int ELEMENT_COUNT = 64;
	private static final int ELEMENT_BUF_SIZE = 64 * 1024;

	private final BlockingQueue<QueueElement> bufferQueue = new LinkedBlockingQueue<>(ELEMENT_COUNT);
	private ArrayBlockingQueue<byte[]> bufferPool = new ArrayBlockingQueue<>(ELEMENT_COUNT);
	private final Function<Boolean> interruptCheck;
	private AtomicReference<Throwable> readerException = new AtomicReference<Throwable>(null);
	
	private QueueElement      current;
	private boolean           done = false;
	private Thread            readerThread;
	/**
	 * Counted down only at the end of the reader's run, after the delegate is closed and the end
	 * marker is queued.
	 */
	private final CountDownLatch readerDoneSignal = new CountDownLatch(1);
	private String threadName = "";
	
	public DecoupledInputStream(InputStream in, Function<Boolean> interruptCheck)
	{
		super(in);
		if (in == null) throw new ArgumentNullException("in");
		// A null check becomes one that always returns false, so the reader never tests for null.
		this.interruptCheck = (interruptCheck != null) ? interruptCheck : new Function<Boolean>() { public Boolean invoke() { return false; } };
		
		for (int i = 0; i < ELEMENT_COUNT; i++) bufferPool.offer(new byte[ELEMENT_BUF_SIZE]);
	}
	
	public DecoupledInputStream(InputStream in, Function<Boolean> interruptCheck, String threadName)
	{
		this(in, interruptCheck);
		this.threadName = threadName;
	}
	
	private void startThread()
	{
		logger.debug("Starting reader thread");
		readerThread = new Thread(reader, "DecoupledInputStream " + threadName);
		readerThread.start();
		Thread.yield();
	}
	
	/**
	 * Leaves current pointing at a chunk with unread bytes, or null at end of stream. It blocks on
	 * the queue until the reader delivers a chunk, and rethrows a reader failure as an IOException
	 * or an unchecked exception.
	 */
	private void nextBufferIfUsedUp() throws IOException
	{ 
		if (current == null || current.offset >= current.bytesInBuf) 
		{
			// The drained buffer goes back to the pool first, so a reader blocked on an empty pool
			// can go on.
			if (current != null) 
				bufferPool.offer(current.buf);
			try
			{
				if (done) current = null;
				else
				{
					// Because the thread starts here and not in the constructor, a stream that is
					// closed unread never creates a thread.
					if (readerThread == null) startThread();
					current = bufferQueue.take(); 
					if (current == END_OF_STREAM)
					{
						done = true;
						current = null;
					}
					else if (current == EXCEPTION_IN_READER)
					{
						done = true;
						Throwable e = readerException.get();
						if (e instanceof IOException)               throw (IOException)e;
						else if (e instanceof InterruptedException) throw (InterruptedException)e;
						else                                        throw (RuntimeException)e;
					}
				}
			}
			catch (InterruptedException e)
			{
				// An interrupted take and an InterruptedException from the reader both surface as
				// InterruptedIOException.
				current = null;
				InterruptedIOException exception = new InterruptedIOException("Read interrupted.");
				exception.initCause(e);
				throw exception;
			}
		}
	}
	
	@Override
	public int read() throws IOException
	{
		nextBufferIfUsedUp();
		// The mask turns byte 0x80 into 128 instead of -128, which keeps -1 free to mean end of
		// stream.
		if (current != null)
			return current.buf[current.offset++] & 0xFF;
		else
			return -1;
	}

	@Override
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		nextBufferIfUsedUp();
		if (current != null)
		{
			int available = current.bytesInBuf - current.offset;
			// A call never spans two chunks: asking for 100,000 bytes with 65,536 unread returns
			// 65,536.
			int numBytesToCopy = Math.min(len, available);
			System.arraycopy(current.buf, current.offset, b, off, numBytesToCopy);
			current.offset += numBytesToCopy;
			return numBytesToCopy;
		}
		else
			return -1;
	}

	@Override
	public int available() throws IOException
	{
		// This call can start the reader and block until a chunk arrives; the count covers only
		// the current chunk, not queued ones.
		nextBufferIfUsedUp();
		if (current == null)
			return 0;
		else
			return (current.bytesInBuf - current.offset);
	}

	@Override
	public void close() throws IOException
	{
		logger.debug("Close called");
		// Without a reader thread the delegate was never handed off, so the else branch closes it
		// directly.
		if (readerThread != null)
		{
			logger.debug("Waiting for reader thread to terminate.");
			// Only a reader that is still running is interrupted; close then waits, because once
			// started the reader closes the delegate itself.
			if (readerDoneSignal.getCount() != 0L) readerThread.interrupt();
			try
			{
				readerDoneSignal.await();
			} catch (InterruptedException e)
			{
				InterruptedIOException exception = new InterruptedIOException("Reader thread interrupted.");
				exception.initCause(e);
				throw exception;
			}
		}
		else
			in.close();
		logger.debug("Exiting Close");
	}

	public void end()
	{
		if (readerThread != null && readerThread.isAlive()) readerThread.interrupt();
	}
	
	private Runnable reader = new Runnable() 
	{
		// The put is retried through interrupts so the marker always gets queued; the consumer
		// blocked in take would otherwise wait forever.
		private void ensurePut(QueueElement poisonPill)
		{
			while (true)
				try
				{
					bufferQueue.put(poisonPill);
					return;
				} catch (InterruptedException e) {}
		}
		
		public void run() 
		{
			try
			{
				logger.debug("Starting to read from delegate stream");
				byte[] buf = bufferPool.take();
				int size;
				while ((size = in.read(buf, 0, ELEMENT_BUF_SIZE)) >= 0)
				{
					try
					{
						// Checked after each read: true stops reading and takes the normal end
						// path, while an exception from the check is only logged and reading goes
						// on.
						if (interruptCheck.invoke())
						{
							logger.info("Interrupting reader thread as requested by interrupt check function.");
							break;
						}
					}
					catch (Exception e)
					{
						logger.error("Interrupt check function threw an exception: " + e.getMessage());
					}
					// A zero-byte read reuses the same buffer instead of queueing an empty chunk,
					// which the consumer would treat as already used up.
					if (size > 0)
					{
						bufferQueue.put(new QueueElement(buf, size));
						buf = bufferPool.take();
					}
				}
				logger.debug("Done reading from delegate stream");
			} catch (Exception e)
			{
				readerException.set(e);
				if (e instanceof InterruptedException) logger.debug("Reader thread interrupted");
				else                                   logger.debug("Error in reader thread: " + e.getMessage());
				// Queued chunks are dropped so the failure marker fits into the bounded queue and
				// reaches the consumer ahead of stale data.
				bufferQueue.clear();
				ensurePut(EXCEPTION_IN_READER);
			}
			try
			{
				logger.debug("Closing delegate stream");
				in.close();
			} catch (IOException e)
			{
				logger.error("Error closing delegate stream: " + e.getMessage());
			}
			logger.debug("Signalling end of queue and reader thread termination");
			// This marker is queued even after a failure marker, but the consumer stops at the
			// failure marker and never takes it.
			ensurePut(END_OF_STREAM);
			readerDoneSignal.countDown();
			logger.debug("Exiting reader thread");
		}
	};
		
}
