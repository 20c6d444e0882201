/*
 * Builds three JDK dynamic proxies, for the settings, rpc and factory interfaces, and hands the
 * factory to Manager, so the library can be tested without a real agent. install is idempotent:
 * the static coreFactory field records the first installation, and later calls return at once. The
 * only state the proxies expose to tests is REQUESTS, which collects every request the code under
 * test sends.
 */
package com.jalvelio.agentframework;

import com.jalvelio.agentframework.core.AppGlobals;
import com.jalvelio.agentframework.core.CoreFactory;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.core.RunContext;
import com.jalvelio.agentframework.core.RunContextI;
import com.jalvelio.agentframework.localcomms.MainRpcServices;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.os.DefaultOSUtils;
import com.jalvelio.util.os.OsUtils;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the agent, the library's caller, with the least the tests need: a CoreFactory
 * ({@link Manager#setCoreFactory}) that answers only with the service RunContext of a desktop
 * edition, the OS utilities of a Linux/Unix host, user settings kept in a plain, empty map (only
 * its Map methods and get(UserSetting, Class) work) and rpc services whose executeRequest records
 * its request in {@link #REQUESTS} and answers "done". Every other method returns null (false for
 * booleans).
 */
public final class TestAgent {

	/**
	 * Non-null once install has run and never cleared, so later calls return early.
	 */
	private static CoreFactory coreFactory;

	/** The requests that reached the agent's executeRequest, in order. */
	public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

	private TestAgent() {
	}

	/**
	 * Installs the test CoreFactory once per JVM; Manager refuses a second, different one.
	 */
	public static synchronized void install() {
		if (coreFactory != null) {
			return;
		}
		// The server edition flag is switched off before the context or any proxy is built.
		AppGlobals.UNIT_TEST_SERVER_EDITION = Boolean.FALSE;
		final RunContextI context = RunContext.getInstance(RunContextI.Type.SERVICE);
		final OsUtils osUtils = new DefaultOSUtils();
		final Map<String, Object> settings = new HashMap<>();
		// Methods declared by a type the HashMap is an instance of run on the map. That covers
		// Map's methods and also Object's toString, equals and hashCode. get with a UserSetting
		// first argument reads that setting from the map through getValue, using the Class passed
		// second. Any other method answers false or null.
		final UserSettings userSettings = (UserSettings) Proxy.newProxyInstance(TestAgent.class.getClassLoader(),
				new Class<?>[] {UserSettings.class}, (proxy, method, args) -> method.getDeclaringClass().isInstance(settings)
						? method.invoke(settings, args) : method.getName().equals("get") && args[0] instanceof UserSetting
						? ((UserSetting) args[0]).getValue(settings, (Class<?>) args[1])
						: method.getReturnType() == boolean.class ? Boolean.FALSE : null);
		final MainRpcServices rpcServices = (MainRpcServices) Proxy.newProxyInstance(TestAgent.class.getClassLoader(),
				new Class<?>[] {MainRpcServices.class}, (proxy, method, args) -> {
					if (method.getName().equals("executeRequest")) {
						// The list is a CopyOnWriteArrayList, so requests sent from other threads
						// are recorded without locking. It is never cleared here, so it
						// accumulates across tests in the same JVM.
						REQUESTS.add((String) args[0]);
						return "done";
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		coreFactory = (CoreFactory) Proxy.newProxyInstance(TestAgent.class.getClassLoader(),
				new Class<?>[] {CoreFactory.class}, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getContext":
							return context;
						case "getOSUtils":
							return osUtils;
						case "getUserSettings":
							return userSettings;
						case "getRpcServices":
							return rpcServices;
						case "toString":
							return "TestAgent.CoreFactory";
						// Identity-based hashCode and equals make the factory equal only to
						// itself, so Manager can tell it apart from any other factory.
						case "hashCode":
							return System.identityHashCode(proxy);
						case "equals":
							return proxy == args[0];
						default:
							return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		// The factory is handed over last, once every object it returns has been built.
		Manager.getInstance().setCoreFactory(coreFactory);
	}
}
