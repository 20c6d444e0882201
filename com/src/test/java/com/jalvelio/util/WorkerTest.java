/*
 * Checks that terminating a Worker with COMPLETE_ALL still runs tasks that were queued behind a
 * busy one.
 */
package com.jalvelio.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Tasks of a Worker as it is terminated.
 */
class WorkerTest {

  @Test
  void completeAllRunsTheQueuedTasks() throws Exception {
    Worker worker = new Worker("test-worker");
    CountDownLatch started = new CountDownLatch(1);
    CountDownLatch release = new CountDownLatch(1);
    CountDownLatch done = new CountDownLatch(3);
    // This task holds the worker until release opens, so the three tasks added next have to wait
    // in the queue.
    worker.add(() -> {
      started.countDown();
      try {
        release.await();
      } catch (InterruptedException e) {
        // Restores the interrupt flag that await cleared.
        Thread.currentThread().interrupt();
      }
    });
    // Waiting for the blocker to start guarantees the three tasks are queued behind it and not run
    // first.
    assertTrue(started.await(5, TimeUnit.SECONDS));
    for (int i = 0; i < 3; i++) {
      worker.add(done::countDown);
    }
    // Termination is asked for while all three tasks still wait; release opens only after it.
    worker.terminate(Worker.Terminate.COMPLETE_ALL);
    release.countDown();
    // All three tasks must have run within 5 seconds.
    assertTrue(done.await(5, TimeUnit.SECONDS));
  }
}
