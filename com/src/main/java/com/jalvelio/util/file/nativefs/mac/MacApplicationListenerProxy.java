/*
 * Turns calls on a dynamically proxied platform listener into three overridable boolean hooks, and
 * passes each hook's result to the event's setHandled method, which is found by reflection. If the
 * event class or the method cannot be loaded, a warning is logged and every call does nothing.
 */
package com.jalvelio.util.file.nativefs.mac;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class MacApplicationListenerProxy implements InvocationHandler {
	private final Method setHandledMethod;

	public MacApplicationListenerProxy() {
		Method method;
		
		try {
			final Class<?> eventClass = Class
					.forName("com.apple.eawt.ApplicationEvent");
			method = eventClass.getMethod("setHandled", boolean.class);
		} catch (Exception e) {
			Logger.getLogger(MacApplicationListenerProxy.class).warn("Exception", e);
			method = null;
		}
		
		this.setHandledMethod = method;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		if (setHandledMethod == null) {
			return null;
		}
		
		// All the proxied methods use the first argument
		// as their applicationEvent
		final Object evt = args[0];

		final String methodName = method.getName();

		// The first argument is the event. Any method name not listed here leaves the event
		// untouched.
		if (methodName.equals("handleQuit"))
			setHandledMethod.invoke(evt, handleQuit());
		else if (methodName.equals("handlePreferences"))
			setHandledMethod.invoke(evt, handlePreferences());
		else if (methodName.equals("handleAbout"))
			setHandledMethod.invoke(evt, handleAbout());

		return null;
	}

	/**
	 * These default hooks return false. A subclass overrides them to choose the value passed to
	 * setHandled.
	 */
	public boolean handleQuit() {
		return false;
	}

	public boolean handlePreferences() {
		return false;
	}

	public boolean handleAbout() {
		return false;
	}
}
