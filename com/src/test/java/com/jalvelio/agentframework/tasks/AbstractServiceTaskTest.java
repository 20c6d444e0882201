/*
 * Checks that run still calls doTask on a task cancelled before it ran, and that doTask then sees
 * the cancelled field set, so the body itself can react to it.
 */
package com.jalvelio.agentframework.tasks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AbstractServiceTaskTest {

	@Test
	void cancelledTaskSeesItIsCancelled() {
		// A one-element array, because the anonymous class can only capture effectively final
		// locals but may still write into the array.
		final boolean[] seen = new boolean[1];
		AbstractServiceTask task = new AbstractServiceTask(1) {
			@Override
			public void doTask() {
				seen[0] = cancelled;
			}
		};
		task.cancelTask();
		task.run();
		assertTrue(seen[0]);
	}
}
