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
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the agent, the library's caller, with the least the tests need: a CoreFactory
 * ({@link Manager#setCoreFactory}) that answers only with the service RunContext of a desktop
 * edition, the OS utilities of a Linux/Unix host and user settings kept in a plain, empty map
 * (only its Map methods and get(UserSetting, Class) work). Every other method returns null (false
 * for booleans).
 */
public final class TestAgent {

	private static CoreFactory coreFactory;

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
		final Map<String, Object> settings = new HashMap<>();
		final UserSettings userSettings = (UserSettings) Proxy.newProxyInstance(TestAgent.class.getClassLoader(),
				new Class<?>[] {UserSettings.class}, (proxy, method, args) -> method.getDeclaringClass().isInstance(settings)
						? method.invoke(settings, args) : method.getName().equals("get") && args[0] instanceof UserSetting
						? ((UserSetting) args[0]).getValue(settings, (Class<?>) args[1])
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null);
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
}
