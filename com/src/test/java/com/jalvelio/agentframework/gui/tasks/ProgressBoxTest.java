/*
 * Shows a ProgressBox for a proxy task whose doTask blocks on a latch and whose message and
 * progress are fixed. The test waits until the label and bar show them, then releases the task. It
 * then waits for taskCompleted, which is overridden to count down a second latch. The run counter
 * shows that showing the box started the task exactly once.
 */
package com.jalvelio.agentframework.gui.tasks;

import static com.jalvelio.util.gui.SwingTests.onEdt;
import static com.jalvelio.util.gui.SwingTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.tasks.GenericTask;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * The progress box runs its task once when shown and shows the task's progress until it ends.
 */
class ProgressBoxTest {

	@Test
	void showingRunsTheTaskOnceAndShowsItsProgress() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		CountDownLatch finish = new CountDownLatch(1);
		CountDownLatch completed = new CountDownLatch(1);
		GenericTask task = (GenericTask) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {GenericTask.class}, (proxy, method, args) -> {
					switch (method.getName()) {
						case "doTask":
							runs.incrementAndGet();
							finish.await();
							return null;
						case "getTaskMessage":
							return "Copying";
						case "getTaskProgressMax":
							return 4;
						case "getTaskProgressValue":
							return 3;
						default:
							return null;
					}
				});
		ProgressBox box = onEdt(() -> new ProgressBox((JFrame) null, task) {
			@Override
			protected void taskCompleted(GenericTask atask) {
				completed.countDown();
			}
		});
		try {
			onEdt(() -> box.setVisible(true));
			// The label and bar fields are read directly from the same package; the value 3 is out
			// of a maximum of 4.
			waitFor("progress", () -> "Copying".equals(box.label.getText()) && box.progress.getValue() == 3);
			finish.countDown();
			assertTrue(completed.await(10, TimeUnit.SECONDS));
			assertEquals(1, runs.get());
		} finally {
			// Counting down again does nothing after the first release, and it frees a blocked
			// doTask if an assertion failed earlier.
			finish.countDown();
			onEdt(() -> box.dispose());
		}
	}
}
