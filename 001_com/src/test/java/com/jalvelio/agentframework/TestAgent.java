package com.jalvelio.agentframework;

import com.jalvelio.agentframework.core.AppGlobals;
import com.jalvelio.agentframework.core.CoreFactory;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.core.RunContext;
import com.jalvelio.agentframework.core.RunContextI;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.os.DefaultOSUtils;
import com.jalvelio.util.os.OsUtils;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Plays the agent, the library's caller, with the least the tests need: a CoreFactory
 * ({@link Manager#setCoreFactory}) that answers only with the service RunContext of a desktop
 * edition, the OS utilities of a Linux/Unix host and the user settings given to {@link #useSettings}.
 * Every other CoreFactory method returns null (false for booleans).
 */
public final class TestAgent {

	private static CoreFactory coreFactory;

	private static UserSettings userSettings;

	private TestAgent() {
	}

	/**
	 * Installs the test CoreFactory once per JVM; Manager refuses a second, different one.
	 */
	public static synchronized void install() {
		if (coreFactory != null) {
			return;
		}
		AppGlobals.UNIT_TEST_SERVER_EDITION = Boolean.FALSE;
		final RunContextI context = RunContext.getInstance(RunContextI.Type.SERVICE);
		final OsUtils osUtils = new DefaultOSUtils();
		coreFactory = (CoreFactory) Proxy.newProxyInstance(TestAgent.class.getClassLoader(),
				new Class<?>[] {CoreFactory.class}, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getContext":
							return context;
						case "getOSUtils":
							return osUtils;
						case "getUserSettings":
							return userSettings;
						case "toString":
							return "TestAgent.CoreFactory";
						case "hashCode":
							return System.identityHashCode(proxy);
						case "equals":
							return proxy == args[0];
						default:
							return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		Manager.getInstance().setCoreFactory(coreFactory);
	}

	/**
	 * From now on getUserSettings answers with settings kept in the given map, of which only
	 * get(UserSetting, Class) is served; null brings back no settings.
	 */
	public static synchronized void useSettings(Map<String, Object> settings) {
		userSettings = settings == null ? null : (UserSettings) Proxy.newProxyInstance(TestAgent.class.getClassLoader(),
				new Class<?>[] {UserSettings.class}, (proxy, method, args) -> {
					if (method.getName().equals("get") && args.length == 2 && args[0] instanceof UserSetting) {
						return ((UserSetting) args[0]).getValue(settings, (Class<?>) args[1]);
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}
}
