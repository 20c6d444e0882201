/*
 * Helpers for Swing tests. onEdt runs code on the event dispatch thread and returns its result, or
 * rethrows its exception, in the calling thread. find searches a component tree by name and class,
 * and waitFor polls a condition on that thread. Callers must be outside the event dispatch thread,
 * because invokeAndWait refuses to run from it.
 */
package com.jalvelio.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Helpers of the screen tests, which run on a display (Xvfb in CI). The screens read their texts
 * through AppLocale from user.dir, which the build points at src/main/lang.
 */
public final class SwingTests {

	/**
	 * No instances; only the static helpers are used.
	 */
	private SwingTests() {
	}

	/** Runs the code on the event dispatch thread and hands back its result or its exception. */
	public static <T> T onEdt(Callable<T> code) throws Exception {
		// Carries the result back from the event dispatch thread; invokeAndWait returns only after
		// the code ran, so the get below sees the value.
		AtomicReference<T> result = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(code.call());
				} catch (Exception e) {
					// Runnable cannot throw checked exceptions, so every Exception, checked or
					// not, is wrapped here and unwrapped below.
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Only this wrapper is unwrapped, so the code's own exception is rethrown. An Error
			// such as a failed assertion is not caught above and leaves as the
			// InvocationTargetException from invokeAndWait.
			if (cause instanceof RuntimeException && cause.getCause() instanceof Exception) {
				throw (Exception) cause.getCause();
			}
			throw e;
		}
		return result.get();
	}

	/**
	 * Overload for code without a result: a lambda that returns nothing picks this one, and one
	 * that returns a value picks the Callable form.
	 */
	public static void onEdt(Runnable code) throws Exception {
		onEdt(() -> {
			code.run();
			return null;
		});
	}

	/** The component of that name and class below (or at) the root; fails when there is none. */
	public static <T extends Component> T find(Component root, String name, Class<T> type) {
		// A null name matches any component of the class.
		T result = findOrNull(root, name, type);
		if (result == null) {
			throw new AssertionError("No " + type.getSimpleName() + " named " + name);
		}
		return result;
	}

	/**
	 * Searches depth first, testing a component before its children, so the first match in
	 * component order wins.
	 */
	private static <T extends Component> T findOrNull(Component c, String name, Class<T> type) {
		if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T result = findOrNull(child, name, type);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/** Waits up to 10 seconds for the condition (checked on the event dispatch thread). */
	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		// The condition is tested before the deadline, so it is always checked at least once, and
		// then again every 50 ms until it holds or 10 seconds pass.
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for: " + what);
			}
			Thread.sleep(50);
		}
	}
}
