/*
 * Reaches the platform application object only through reflection, so no com.apple.eawt type
 * appears in the code. init stores the Method objects in static fields on the first getApplication
 * call, and the instance methods rely on those fields. Every reflective failure is logged as a
 * warning rather than thrown, and in that case getApplication returns null.
 */
package com.jalvelio.util.file.nativefs.mac;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.log4j.Logger;

public class MacApplicationProxy {
	private static Logger log4j = Logger.getLogger(MacApplicationProxy.class);

	private static Method getApplicationMethod;
	private static Method setEnabledPreferencesMenuMethod;
	private static Method setEnabledAboutMenuMethod;
	private static Method addApplicationListenerMethod;
	private static Class<?> listener;

	private Object app;

	static void init() throws Exception {
		final Class<?> application = Class.forName("com.apple.eawt.Application");
		getApplicationMethod = application.getMethod("getApplication",
				(Class[]) null);
		setEnabledPreferencesMenuMethod = application.getMethod(
				"setEnabledPreferencesMenu", boolean.class);
		setEnabledAboutMenuMethod = application.getMethod(
				"setEnabledAboutMenu", boolean.class);
		listener = Class.forName("com.apple.eawt.ApplicationListener");
		addApplicationListenerMethod = application.getMethod(
				"addApplicationListener", listener);
	}

	private MacApplicationProxy(Object app) {
		this.app = app;
	}

	/**
	 * init runs only while getApplicationMethod is null. The static getApplication is invoked with
	 * a null receiver.
	 */
	public static MacApplicationProxy getApplication() {
		try {
			if (getApplicationMethod == null)
				init();
			
			final Object app = getApplicationMethod.invoke(null,
					(Object[]) null);
			return new MacApplicationProxy(app);
		} catch (Exception e) {
			log4j.warn("Exception", e);
		}

		return null;
	}
	
	public void setEnabledPreferencesMenu(boolean state) {
		try {
			setEnabledPreferencesMenuMethod.invoke(app, state);
		} catch (Exception e) {
			log4j.warn("Exception", e);
		}
	}
	
	public void setEnabledAboutMenu(boolean state) {
		try {
			setEnabledAboutMenuMethod.invoke(app, state);
		} catch (Exception e) {
			log4j.warn("Exception", e);
		}
	}

	public void addApplicationListener(
			MacApplicationListenerProxy listenerProxy) {
		try {
			// A dynamic proxy implements the platform listener interface, so every listener call
			// reaches listenerProxy.invoke.
			final Object proxy = Proxy.newProxyInstance(listener
					.getClassLoader(), new Class[] { listener }, listenerProxy);

			addApplicationListenerMethod.invoke(app, proxy);
		} catch (Exception e) {
			log4j.warn("Exception", e);
		}
	}

}
