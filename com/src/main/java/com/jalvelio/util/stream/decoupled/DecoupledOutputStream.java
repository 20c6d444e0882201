package com.jalvelio.util.stream.decoupled;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.Invoke;
import com.jalvelio.util.invoke.constructs.Function;
import com.jalvelio.util.invoke.constructs.Operation;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;

/**
 * Decouples (at least partially) the writing to an OutputStream (for example, writing to network)
 * from the producing code, allowing them to
 * execute in separate threads. Since there is overhead associated with passing
 * data from one thread to another, using this facility for small buffers
 * is usually counterproductive unless the actions performed by the two
 * threads are roughly "equally expensive", where the system gains from parallel
 * execution.
 * 
 * <p>
 * This implementation does some buffer-pooling.
 *
 */
public class DecoupledOutputStream extends FilterOutputStream
{
	private static final Logger logger = Logger.getLogger("DecoupledOutputStream");
	
	private static class QueueElement
	{
		public QueueElement(byte[] buf, int bytesInBuf)
		{
			this.buf = buf; this.bytesInBuf = bytesInBuf;
		}
		
		public final byte[] buf;
		public final int bytesInBuf;
	}
	
	/**
	 * Each stream has its own markers, compared by identity. They also serve as the monitors for
	 * flush and close waits, so only this stream's writer wakes them.
	 */
	private final QueueElement flushPill = new QueueElement(null, 0);
	private final QueueElement closePill = new QueueElement(null, 0);
	
	/**
	 * At most 16 packets of 64 KiB are queued ahead of the writer, plus the packet being filled.
	 */
	private static final int ELEMENT_COUNT = 16;
	public static final int PACKET_SIZE = 64 * 1024;

	private final BlockingQueue<QueueElement> dataQueue;
	private final ArrayBlockingQueue<byte[]> bufferPool = new ArrayBlockingQueue<>(ELEMENT_COUNT);
	private final Function<Boolean> interruptCheck;
	private AtomicReference<Throwable> writerException = new AtomicReference<Throwable>(null);
	private AtomicBoolean isDone = new AtomicBoolean(false);
	private byte[] packetBuf = null;
	private int    packetBufPos;
	private final Thread writerThread;
	private final Operation<Long> progress;
	private final byte[] singleByteArray = { 0 };
	private AtomicBoolean closeCalled = new AtomicBoolean(false);
	
	/**
	 * Constructs the stream object, initializes and starts the writer thread.
	 * 
	 * @param delegate Delegate stream
	 * @param interruptCheck Function to check for interrupt - if this returns 
	 *        interrupt, the stream will be closed and the writer thread terminated 
	 * @param progress Operation to submit the bytes written
	 * @param threadName Name of thread, useful for debugging
	 */
	public DecoupledOutputStream(OutputStream delegate, Function<Boolean> interruptCheck, Operation<Long> progress, String threadName)
	{
		super(delegate);
		if (delegate == null) throw new ArgumentNullException("out");
		if (threadName == null) throw new ArgumentNullException("threadName");
		this.interruptCheck = (interruptCheck != null) ? interruptCheck : Invoke.<Boolean>getConstantCondition(false);
		this.progress  = (progress != null) ? progress : (Operation<Long>)(Operation<?>)Invoke.getNOP(); 
		this.dataQueue = new LinkedBlockingQueue<>(ELEMENT_COUNT);
		// Starting the writer before filling the pool is harmless, because the writer only returns
		// buffers to the pool and never takes one.
		writerThread = new Thread(writer, "DecoupledOutputStream " + threadName);
		logger.debug("Starting writer thread");
		writerThread.start();
		for (int i = 0; i < ELEMENT_COUNT; i++) bufferPool.offer(new byte[PACKET_SIZE]);
	}
	
	/**
	 * Equivalent to {@link #DecoupledOutputStream(OutputStream, Function, Operation, String)
	 * DecoupledOutputStream(delegate, interruptCheck, null, "")}.
	 */
	public DecoupledOutputStream(OutputStream delegate, Function<Boolean> interruptCheck)
	{
		this(delegate, interruptCheck, null, "");
	}
	
	/**
	 * Equivalent to {@link #DecoupledOutputStream(OutputStream, Function, Operation, String)
	 * DecoupledOutputStream(delegate, null, null, "")}.
	 */
	public DecoupledOutputStream(OutputStream delegate)
	{
		this(delegate, null, null, "");
	}
	
	/**
	 * Checks and potentially raises a pending exception that is caught in the writer.
	 * In case of an interrupt, any pending exception is overridden.
	 * 
	 * @throws IOException If an exception was caught or interrupted during writing
	 */
	private void assertNoWriterException() throws IOException
	{
		// getAndSet clears the stored failure, so each writer exception reaches the producer once.
		Throwable ex = writerException.getAndSet(null);
		if (ex == null)
		{
			// Thread.interrupted clears the caller's interrupt flag as it turns it into an
			// InterruptedIOException.
			if (Thread.interrupted()) 
			{
				InterruptedIOException exception = new InterruptedIOException("Output interrupted.");
				exception.initCause(ex);
				throw exception;
			}
			return;
		}
		else if (Thread.interrupted())
		{
			logger.warn("Pending exception from writer thread overridden by interrupt.", ex);
			InterruptedIOException exception = new InterruptedIOException("Output interrupted.");
			exception.initCause(ex);
			throw exception;
		}
		// Callers see only IOException, InterruptedIOException or Error. Any other writer failure
		// is wrapped.
		if (ex instanceof IOException)
			throw (IOException)ex;
		else if (ex instanceof InterruptedException)
		{
			InterruptedIOException exception = new InterruptedIOException("Interrupt in writer thread.");
			exception.initCause(ex);
			throw exception;
		}
		else if (ex instanceof Error)
			throw (Error)ex;
		else
		{
			IOException exception = new IOException("Exception in writer thread.");
			exception.initCause(ex);
			throw exception;
		}
	}
	
	private QueueElement newQueueElement(byte[] buf, int bytesInBuf) throws IOException
	{
		assertNoWriterException();
		if (isDone.get()) throw new IOException("Writer thread has ended");
		return new QueueElement(buf, bytesInBuf);
	}
	
	private void dispatchBuf() throws IOException
	{
		// A buffer is started only on the first write after a hand-off. After the put, the writer
		// owns the array.
		if (packetBuf == null) return;
		try
		{
			// The buffer may be only partially filled; only packetBufPos bytes are handed off
			if (packetBufPos > PACKET_SIZE) throw new RuntimeException("Build-up buffer overflow");
			dataQueue.put(newQueueElement(packetBuf, packetBufPos));
		} 
		catch (InterruptedException er)
		{
			// An interrupted hand-off also interrupts the writer, which ends the stream.
			writerThread.interrupt();
			throw new InterruptedIOException("Dispatch to writer thread interrupted");
		}
		packetBuf = null;
		packetBufPos = 0;
	}
	
	@Override
	public void write(int b) throws IOException
	{
		singleByteArray[0] = (byte)b;
		write(singleByteArray, 0, 1);
	}

	@Override
	public void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}
	
	/**
	 * Writes the given bytes to the build-up buffer. Once the buffer holds
	 * PACKET_SIZE bytes it is dispatched to the writer thread. Writes larger
	 * than the remaining space are split over freshly allocated buffers.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		if (closeCalled.get()) throw new IOException("Stream closed");
		// take blocks until the writer returns a buffer, which throttles the producer to the pool
		// size.
		if (packetBuf == null)
		{
			try 
			{ 
				packetBuf = bufferPool.take(); 
			}
			catch (InterruptedException e) 
			{ 
				Thread.currentThread().interrupt(); 
				// The interrupt flag is restored here and surfaces as an InterruptedIOException at
				// the next dispatch.
				packetBuf = new byte[PACKET_SIZE]; /* probably prone to fail due to interrupt pending. */
			}
			packetBufPos = 0;
		}
		int avail = PACKET_SIZE - packetBufPos;
		// A write that exactly fills the packet sends it at once. For example, with 65000 bytes
		// buffered, a 536-byte write completes 65536 bytes and dispatches them.
		if (len == avail)
		{
			System.arraycopy(b, off, packetBuf, packetBufPos, len);
			packetBufPos += len;
			dispatchBuf();
		}
		else if (len < avail)
		{
			System.arraycopy(b, off, packetBuf, packetBufPos, len);
			packetBufPos += len;
		}
		else
		{
			// For example, writing 100000 bytes into an empty packet sends 65536 bytes and leaves
			// 34464 buffered.
			while (len > 0)
			{
				int s = Math.min(len, avail);
				System.arraycopy(b, off, packetBuf, packetBufPos, s);
				packetBufPos += s;
				off += s;
				len -= s;
				if (s == avail)
				{
					dispatchBuf(); 
					packetBuf = new byte[PACKET_SIZE]; 
					packetBufPos = 0; 
					avail = PACKET_SIZE;
				}
			}
		}
	}
	
	@Override
	public void flush() throws IOException
	{
		logger.debug("Flusing");
		dispatchBuf();
		// The monitor is held from the put until wait releases it. Because the writer must take
		// the same monitor to notify, its notify cannot arrive before the wait begins.
		synchronized (flushPill)
		{
			boolean interrupted = false;
			// The marker is queued while the writer runs. An interrupt during the put is remembered
			// and restored afterwards.
			while (!isDone.get())
				try
				{
					dataQueue.put(flushPill);
					break;
				} catch (InterruptedException e)
				{
					interrupted = true;
				}
			// Waits until the writer has drained the queue, this marker included, or has ended.
			// The writer notifies after flushing the delegate.
			while (!dataQueue.isEmpty() && !isDone.get())
			{
				logger.debug("Flush Yield");
				try
				{
					flushPill.wait();
				} catch (InterruptedException e)
				{
					logger.debug("Flush Yield interrupted");
					interrupted = true;
				}
			}
			logger.debug("Flush Yield done");
			if (interrupted) Thread.currentThread().interrupt();
		}
		assertNoWriterException();
		logger.debug("Flusing done");
	}

	/**
	 * Ensures completion of pending writes (by the writer thread), then 
	 * triggers close method of delegate <tt>(out)</tt> and terminates the 
	 * writer thread. If this is called multiple times from different 
	 * threads, only the first call will be executed.
	 */
	@Override
	public void close() throws IOException
	{
		// Only the first close does anything. Later calls return at once and report no writer
		// errors.
		if (closeCalled.getAndSet(true)) return;
		logger.debug("Closing");
		// If the writer has already ended, from a failure or the interrupt check, the delegate is
		// closed in the calling thread.
		if (!isDone.get())
		{
			dispatchBuf();
			synchronized (closePill)
			{
				boolean interrupted = false;
				while (true)
					try
					{
						dataQueue.put(closePill);
						break;
					} catch (InterruptedException e)
					{
						interrupted = true;
					}
				logger.debug("Waiting for writer thread to end");
				// The loop tests isDone rather than relying on a single notify, so a spurious
				// wake-up cannot end the wait early.
				while (!isDone.get())
				{
					logger.debug("Close Yield");
					try
					{
						closePill.wait();
					} catch (InterruptedException e)
					{
						interrupted = true;
					}
				}
				if (interrupted) Thread.currentThread().interrupt();
			}
		}
		else
		{
			logger.debug("Performing close in calling thread");
			out.close();
		}
		assertNoWriterException();
		logger.debug("Closed");
	}
	
	/**
	 * Attempts to terminate the writer thread by interrupting it.
	 */
	public void stop()
	{
		// Does not wait. The writer's interrupt failure is reported by a later dispatch, flush or
		// close.
		writerThread.interrupt();
	}
	
	private Runnable writer = new Runnable() 
	{
		public void run() 
		{
			try
			{
				while (true)
				{
					try
					{
						// This check runs before each take. When it returns true, the writer stops
						// without closing the delegate and wakes any flush in progress. Errors
						// from the check are logged and ignored.
						boolean interrupted = interruptCheck.invoke();
						if (interrupted)
						{
							writerException.set(new InterruptedIOException("Output interrupted."));
							logger.info("Calling thread interrupted");
							break;
						}
					}
					catch (Throwable err)
					{
						logger.error("Error invoking interrupt check function: " + err.getMessage());
					}
					QueueElement e = dataQueue.take();
					if (e == flushPill)
					{
						out.flush();
						synchronized (flushPill)
						{
							flushPill.notify();
						}
					}
					else if (e == closePill)
					{
						logger.info("Closing delegate stream in writer thread");
						out.flush();
						out.close();
						break;
					}
					else
					{
						out.write(e.buf, 0, e.bytesInBuf);
						// The buffer is back in the pool before progress is reported. Progress
						// receives the packet's byte count, for example 65536 for a full packet.
						bufferPool.offer(e.buf);
						try
						{
							progress.perform((long)e.bytesInBuf);
						}
						catch (Throwable err)
						{
							logger.error("Error invoking progress function: " + err.getMessage());
						}
					}
				} 
			} catch (InterruptedException e)
			{
				logger.info("Writer thread interrupted");
				writerException.set(e);
			}
			catch (InterruptedIOException e)
			{
				logger.info("Writer thread interrupted");
				writerException.set(e);
			}
			catch (Exception e)
			{
				writerException.set(e);
				logger.error("Error in DecoupledOutputStream writer thread: " + e.getMessage());
			} 
			// Return pending buffers to the pool and wake up waiting flush/close calls
			while (!dataQueue.isEmpty())
			{
				QueueElement e = dataQueue.remove();
				if (e != flushPill && e != closePill) bufferPool.offer(e.buf);
			}
			// isDone is set before the notifies, so a woken flush or close sees it and returns.
			isDone.set(true);
			synchronized (flushPill)  { flushPill.notify(); }
			synchronized (closePill)  { closePill.notify(); }
			// A second drain catches a marker that a flush or close put while the first drain ran.
			while (!dataQueue.isEmpty())
			{
				QueueElement e = dataQueue.remove();
				if (e != flushPill && e != closePill) bufferPool.offer(e.buf);
			}
			logger.debug("Writer thread ends");
		}
	};
}
