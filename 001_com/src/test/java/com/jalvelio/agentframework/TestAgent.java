package com.jalvelio.agentframework;

import com.jalvelio.agentframework.core.AppGlobals;
import com.jalvelio.agentframework.core.CoreFactory;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.core.RunContext;
import com.jalvelio.agentframework.core.RunContextI;
import com.jalvelio.util.os.DefaultOSUtils;
import com.jalvelio.util.os.OsUtils;

import java.lang.reflect.Proxy;

/**
 * Plays the agent, the library's caller, with the least the tests need: a CoreFactory
 * ({@link Manager#setCoreFactory}) that answers only with the service RunContext of a desktop
 * edition and the OS utilities of a Linux/Unix host. Every other CoreFactory method returns null
 * (false for booleans).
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
		coreFactory = (CoreFactory) Proxy.newProxyInstance(TestAgent.class.getClassLoader(),
				new Class<?>[] {CoreFactory.class}, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getContext":
							return context;
						case "getOSUtils":
							return osUtils;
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
