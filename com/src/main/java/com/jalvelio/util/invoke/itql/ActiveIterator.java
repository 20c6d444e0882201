package com.jalvelio.util.invoke.itql;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.Operation;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Makes an iterator behaving actively. Elements are pulled from the wrapped iterator in a separate thread
 * ("ActiveIteratorPullThread") and buffered in a bounded queue. Calls to {@link #next()} take the elements
 * from that queue; when the queue is full, the pull thread blocks until there is space again.<br/><br/>
 *
 * Runtime exceptions thrown by the delegate iterator are rethrown from {@link #hasNext()}.
 * If the thread that created this iterator is interrupted, the iteration ends with a {@link PrematureEndException}.
 * A {@code null} element ends the iteration.
 * Calls to this iterator's {@link #remove()} method will immediately produce an {@link java.lang.UnsupportedOperationException}.
 *
 * @param <E> The type of elements
 */
public class ActiveIterator<E> implements Iterator<E> {

    /**
     * Thrown when the active iteration ends prematurely because the thread that created the
     * ActiveIterator was interrupted.
     */
    public static class PrematureEndException extends RuntimeException {

        /**
         * Constructs a new instance of this class
         */
        public PrematureEndException() {
            super("Premature end of active iteration. Calling thread was interrupted.");
        }
    }

    /**
     * Represents an element in the queue.
     *
     * @param <E> The type of the iterated element
     */
    private static class QueueElement<E> {

        /**
         * The element pulled from the delegate iterator.
         */
        public E iteratorElement;

        /**
         * If not <code>null</code>, marks the end of the iteration.
         * A {@link RuntimeException} put here is rethrown to the consumer.
         */
        public Object poisonPill;
    }

    /**
     * Poison pill marking the regular end of the delegate iteration.
     */
    private static final Object NORMAL_END_OF_ITERATION = new Object();

    /**
     * The wrapped iterator, read by the pull thread.
     */
    private final Iterator<E> delegateIterator;

    /**
     * The buffer holding the elements that have already been fetched from the <i>delegate iterator</i>.
     */
    private final BlockingQueue<QueueElement<E>> queue;

    /**
     * Set once a poison pill has been taken from the queue.
     *
     * @see #doGetNext()
     */
    private boolean done = false;

    /**
     * The element fetched by {@link #hasNext()}, returned by the next call to {@link #next()}.
     */
    private E nextElement;

    /**
     * Determines, if the current {@link #nextElement} is available (stored in this instance)
     */
    private boolean elAvail = false;

    /**
     * The background thread pulling elements from the delegate iterator.
     */
    private final Thread pullThread;

    /**
     * Constructs a new instance of an active iterator with default queue size (50)
     *
     * @param delegateIt The delegate iterator (may not be null)
     * @see #ActiveIterator(Iterator, int)
     */
    public ActiveIterator(Iterator<E> delegateIt) {
        this(delegateIt, 50);
    }

    /**
     * Constructs a new instance of the active iterator with custom queue size.
     * The queue size determines the size of the buffer where pulled elements from the delegated iterator will be put.
     * The ActiveIterator will fill up the whole queue and await elements until there is space again.<br/>
     * The background thread is started in this constructor.
     *
     * @param delegateIt The delegate iterator (may not be null)
     * @param queueSize The queue size (cannot be 0 or less)
     */
    public ActiveIterator(Iterator<E> delegateIt, int queueSize) {
        if (delegateIt == null) {
            throw new ArgumentNullException("delegateIt");
        }
        // A queueSize of zero or less is rejected here with IllegalArgumentException, after the
        // null check and before any thread exists.
        this.queue = new ArrayBlockingQueue<>(queueSize);
        this.delegateIterator = delegateIt;
        // start the BG-Thread, which fetches elements and stores them in the queue
        final Thread callingThread = Thread.currentThread();
        this.pullThread = new Thread(new Runnable() {

            /**
             * Puts the given poison pill to the queue
             */
            private void end(Object poisonPill) {
                QueueElement<E> el = new QueueElement<>();
                el.poisonPill = poisonPill;
                // The pill must reach the queue, or the consumer would block in take forever. put
                // waits while the queue is full.
                while (true) {
                    try {
                        queue.put(el);
                        break;
                    } catch (InterruptedException ex) {
                        // retry until the poison pill is queued
                    }
                }
                // Restores the interrupt status that catching the InterruptedException cleared.
                if (poisonPill instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void run() {
                while (delegateIterator.hasNext()) {
                    if (callingThread.isInterrupted()) {
                        end(new PrematureEndException());
                        return;
                    }
                    QueueElement<E> el = new QueueElement<>();
                    try {
                        // If next throws, nothing is queued for that element, and the exception
                        // becomes the pill instead.
                        el.iteratorElement = delegateIterator.next();
                        // Blocks while the queue is full, so the pull thread stays at most
                        // queueSize buffered elements ahead of the consumer.
                        queue.put(el);
                    } catch (Exception e) {
                        end(e);
                        return;
                    }

                }
                // Reached only after the delegate is exhausted without an error or an interrupt.
                end(NORMAL_END_OF_ITERATION);
            }
        }, "ActiveIteratorPullThread");
        // Starting here means the delegate is read before the first hasNext call.
        pullThread.start();
    }

    /**
     * Brutally stops the iteration. The buffered elements are discarded and the background thread is interrupted.
     * After a call to this method, the iterator may not be reused anymore.
     */
    public void end() {
        // Clearing first leaves room, so the pill the pull thread puts after the interrupt does
        // not block.
        this.queue.clear();
        if (pullThread.isAlive()) {
            pullThread.interrupt();
        }
    }

    @Override
    public boolean hasNext() {
        if (done) {
            return false;
        }
        // One element is looked ahead and cached, so repeated hasNext calls consume nothing.
        if (!elAvail) {
            nextElement = doGetNext();
            elAvail = true;
        }
        // A null element from the delegate ends the iteration even if more elements follow.
        return nextElement != null;
    }

    /**
     * Enhanced version of "take" from the queue. Handles interruptions.
     *
     * @return the taken element (or null when there are no more to be taken)
     */
    private E doGetNext() {
        while (true) {
            try {
                // An interrupt while waiting is swallowed and clears the flag, so the pull
                // thread's interrupt check does not see it.
                QueueElement<E> e = queue.take();
                if (e.poisonPill != null) {
                    // Set before rethrowing, so after a delegate failure hasNext returns false.
                    done = true;
                    // A checked exception pill, such as InterruptedException, is not rethrown. Its
                    // null element ends the iteration quietly.
                    if (e.poisonPill instanceof RuntimeException) {
                        throw ((RuntimeException) e.poisonPill);
                    }
                }
                return e.iteratorElement;
            } catch (InterruptedException e) {
                // retry on interruption
            }
        }
    }

    @Override
    public E next() {
        // next also works without a prior hasNext by fetching the element itself.
        if (!elAvail && !hasNext()) {
            throw new NoSuchElementException();
        }
        elAvail = false;
        return nextElement;
    }

    /**
     * @throws UnsupportedOperationException always
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Iterates actively over a null-tolerant iterator.<br/>
     *
     * @param it The iterator to be iterated over
     * @param op The operation to be performed on each element
     * @param <T> The type of elements
     * @return The number of iterated elements
     */
    public final static <T> long iterateActively(Iterator<T> it, Operation<T> op) throws PrematureEndException {
        // A null iterator counts as empty, and a null op only counts the elements.
        if (it == null) {
            return 0;
        }
        int i = 0;
        ActiveIterator<T> ai = null;
        try {
            ai = new ActiveIterator<>(it);
            while (ai.hasNext()) {
                T n = ai.next();
                if (op != null) {
                    op.perform(n);
                }
                i++;
            }
        } finally {
            // Ends the pull thread even when op throws, so it does not stay blocked on a full
            // queue.
            ai.end();
        }
        return i;
    }

    /**
     * Demo listing /etc twice: once through a for loop over an ActiveIterator, once through
     * iterateActively.
     */
    public static void main(String[] args) {
        ActiveIterator<File> ai = null;
        try {
            int i = 0;
            File[] files = new File("/etc").listFiles();
            ai = new ActiveIterator<>(Itq.from(files).iterator());
            for (File f : Itq.from(ai)) {
                i++;
                System.out.println(f.getName());
            }
            System.out.println(String.format("Number of files: %d. Iterated: %d", files.length, i));
        } catch (Exception e) {
            System.err.println(e.getMessage());
        } finally {
            ai.end();
        }
        long count = ActiveIterator.iterateActively(Itq.from(new File("/etc").listFiles()).iterator(), new Operation<File>() {

            @Override
            public void perform(File input) {
                System.out.println(input.getName());
            }
        });
        System.out.println("Count: " + count);
    }
}
