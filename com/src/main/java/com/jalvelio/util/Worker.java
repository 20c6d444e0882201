package com.jalvelio.util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

/**
 * <p>This class is a generic worker class that can be used for processing tasks
 * in the background.</p>
 */
public class Worker {
	public enum Terminate {
		ABORT,
		COMPLETE_CURRENT,
		COMPLETE_ALL
	}

	private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
	private final Thread[] threads;
	private boolean terminated;

	/**
	 * <p>Initializes a worker with the default thread settings.</p>
	 *
	 * <p>This always creates a worker with only one thread, to 'ensure' proper ordering
	 * and to minimize (but not eliminate) concurrency problems.</p>
	 */
	public Worker() {
		this(null, null, 1);
	}

	/**
	 * <p>Initializes a worker with the default thread settings.</p>
	 *
	 * <p>This always creates a worker with only one thread, to 'ensure' proper ordering
	 * and to minimize (but not eliminate) concurrency problems.</p>
	 *
	 * @param name Name to give the thread.
	 */
	public Worker(String name) {
		this(null, name, 1);
	}

	/**
	 * <p>Initializes a worker with the given number of threads.</p>.
	 *
	 * @param name Name to give the threads.
	 * @param threadCount Number of threads this worker will use.
	 */
	public Worker(String name, int threadCount) {
		this(null, name, threadCount);
	}
	/**
	 * <p>Initializes a worker</p>.
	 *
	 * @param group The thread group to which the threads belong
	 * @param name Name to give the threads; "A5-worker" if none is provided
	 * @param threadCount is the number of threads this worker will use.
	 */
	public Worker(ThreadGroup group, String name, int threadCount) {
		if (threadCount <= 0) {
			throw new IllegalArgumentException("Tread count should be at least 1");
		}

		this.threads = new Thread[threadCount];
		if (name == null) {
			name = "A5-worker";
		}
		for (int i = 0; i < threadCount; i++) {
			// All threads share one runnable and one name and poll the same queue.
			threads[i] = (group != null) ? new Thread(group, this.worker, name) : new Thread(this.worker, name);
			threads[i].start();
		}
	}

	/**
	 * The queue rejects a null task with NullPointerException.
	 */
	public void add(Runnable task) throws Exception {
		if (this.terminated) {
			throw new Exception("Worker has been terminated");
		}
		this.queue.offer(task);
	}

	public void remove(Runnable task) {
		this.queue.remove(task);
	}

	private boolean executeTask() {
		// A task that throws is logged and counts as no work, so the thread sleeps 100 ms before
		// polling again.
		Runnable task = this.queue.poll();
		if (task == null) {
			return false;
		}

		try {
			task.run();
			return true;
		} catch (Throwable e) {
			Logger.getLogger(task.getClass()).error(e);
			return false;
		}
	}

	/**
	 * The flag is set first, so add fails from here on. Null means ABORT. Only ABORT interrupts,
	 * waking sleeping threads at once. Otherwise each thread sees the flag after its current task
	 * or its 100 ms sleep, and stops once the queue is empty.
	 */
	public void terminate(Terminate how) {
		terminated = true;

		if (how == null) {
			how = Terminate.ABORT;
		}

		switch (how) {
		case ABORT:
			queue.clear();
			for (Thread t : threads) {
				t.interrupt();
			}
			break;
		case COMPLETE_CURRENT:
			queue.clear();
			break;
		case COMPLETE_ALL:
			break;
		default:
			queue.clear();
			for (Thread t : threads) {
				t.interrupt();
			}
			break;
		}
	}

	private Runnable worker = new Runnable() {
		@Override
		public void run() {
			try {
				// Drains the queue and sleeps only when a poll finds nothing or a task fails.
				while (!terminated || !queue.isEmpty()) {
					// Consume all tasks in the queue before sleeping.
					if (!executeTask()) {
						Thread.sleep(100);
					}
				}
			} catch (InterruptedException e) {
				Logger.getLogger(Worker.class).error(e);
			}
		}
	};
}
