/*
 * Replaces the loader's static folder accessor with a reflective proxy and checks that a large
 * folder arrives whole, that an interrupt raised during a failing fetch ends the load after one
 * call, and that a fetch that keeps failing is tried three times before the finished callback
 * runs. Each test puts the static accessor back to null in a finally block, so a failing test does
 * not leave its stub for the others.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.gui.tasks.TaskFinishedCallBack;
import com.jalvelio.agentframework.selection.FolderAccessor;
import com.jalvelio.agentframework.selection.SelectionTreeI;
import com.jalvelio.util.file.FileSet;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The file table loader fetches a folder's files from the agent in growing chunks.
 */
class RpcFileTableLoaderTest {

	@Test
	void loadsEveryFileOfALargeFolder() throws Exception {
		TestAgent.install();
		AtomicInteger left = new AtomicInteger(30000);
		// the agent hands out as many files as it may, at most the maximum asked for
		RpcFileTableLoader.rmiFolderAccessor = stub(FolderAccessor.class, (proxy, method, args) -> {
			// args[5] carries the most files the loader asks for in this chunk; the stub hands
			// back that many, or what remains of the 30000 when fewer are left.
			File[] files = new File[Math.min((Integer) args[5], left.get())];
			for (int i = 0; i < files.length; i++) {
				files[i] = new File("f" + left.decrementAndGet());
			}
			return new FileSet(files);
		});
		AtomicInteger loaded = new AtomicInteger();
		CountDownLatch finished = new CountDownLatch(1);
		try {
			// The chunk listener adds up the files it is handed and the finished callback releases
			// the latch; 30 seconds leaves room for a run of chunks.
			new RpcFileTableLoader(emptyTree(), "s", null).startChildrenLoad(new File("/data"),
					(done, folder, files) -> loaded.addAndGet(files.length), countingDown(finished));
			assertTrue(finished.await(30, TimeUnit.SECONDS));
			assertEquals(30000, loaded.get());
		} finally {
			RpcFileTableLoader.rmiFolderAccessor = null;
		}
	}

	@Test
	void interruptWhileWaitingToRetryEndsTheLoad() throws Exception {
		TestAgent.install();
		AtomicInteger calls = new AtomicInteger();
		AtomicReference<Thread> loader = new AtomicReference<>();
		CountDownLatch called = new CountDownLatch(1);
		// the agent fails, and the load is cancelled before it retries
		RpcFileTableLoader.rmiFolderAccessor = stub(FolderAccessor.class, (proxy, method, args) -> {
			calls.incrementAndGet();
			loader.set(Thread.currentThread());
			called.countDown();
			// Interrupting its own thread before failing makes the loader's wait before a retry
			// end at once; the join below lets that thread finish before the single call is
			// checked.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("unreachable");
		});
		try {
			new RpcFileTableLoader(emptyTree(), "s", null).startChildrenLoad(new File("/data"), (done, folder, files) -> {
			}, null);
			assertTrue(called.await(10, TimeUnit.SECONDS));
			loader.get().join(5000);
			assertEquals(1, calls.get());
		} finally {
			RpcFileTableLoader.rmiFolderAccessor = null;
		}
	}

	@Test
	void agentThatFailsEveryFetchEndsTheLoad() throws Exception {
		TestAgent.install();
		AtomicInteger calls = new AtomicInteger();
		RpcFileTableLoader.rmiFolderAccessor = stub(FolderAccessor.class, (proxy, method, args) -> {
			calls.incrementAndGet();
			throw new IllegalStateException("connection lost");
		});
		CountDownLatch finished = new CountDownLatch(1);
		try {
			new RpcFileTableLoader(emptyTree(), "s", null).startChildrenLoad(new File("/data"), (done, folder, files) -> {
			}, countingDown(finished));
			assertTrue(finished.await(15, TimeUnit.SECONDS));
			// Three calls means the loader retried twice after the first failure and then gave up,
			// still running the finished callback.
			assertEquals(3, calls.get());
		} finally {
			RpcFileTableLoader.rmiFolderAccessor = null;
		}
	}

	/**
	 * Casts a proxy of the single interface type that sends every call to handler.
	 */
	private static <T> T stub(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(RpcFileTableLoaderTest.class.getClassLoader(), new Class<?>[] {type}, handler));
	}

	/** The loader's tree service, unused while the folder accessor is set. */
	private static SelectionTreeI emptyTree() {
		return stub(SelectionTreeI.class, (proxy, method, args) -> null);
	}

	private static TaskFinishedCallBack countingDown(CountDownLatch finished) {
		return new TaskFinishedCallBack() {
			public void finished() {
				finished.countDown();
			}

			public void setResult(Object result) {
			}
		};
	}
}
