/*
 * Runs the framework the way an agent would and checks an XML-RPC round trip. main first installs
 * in the Manager a proxy CoreFactory that answers getContext and getOSUtils with objects built
 * here. It then loads the user settings into a map and serves ScheduleServiceImpl over that same
 * map on a local port, behind a basic authenticator. Next it calls the service as two clients, one
 * with the registered password and one with another. ScheduleServiceImpl reads the map on every
 * call, so the printout and the remote answers come from the same loaded settings. The server is
 * shut down in a finally block, whatever the clients do.
 */
package com.jalvelio.example;

import com.jalvelio.agentframework.core.AppGlobals;
import com.jalvelio.agentframework.core.CoreFactory;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.core.RunContext;
import com.jalvelio.agentframework.core.RunContextI;
import com.jalvelio.agentframework.rpc.RpcFacade;
import com.jalvelio.agentframework.rpc.RpcFactory;
import com.jalvelio.agentframework.rpc.RpcRights;
import com.jalvelio.agentframework.rpc.RpcServer;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.xmlrpc.RpcImplemented;
import com.jalvelio.util.os.DefaultOSUtils;
import com.jalvelio.util.setting.PropertyStore;
import com.jalvelio.util.type.HourMinute;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Map;

/**
 * Plays the agent, the library's caller, with the least it needs: it hands in a CoreFactory, reads
 * a5backup.properties from the working directory, serves the schedule it holds over XML-RPC on a free
 * local port and calls it back with a login that passes and one that is refused.
 */
public class AgentExample {

	@RpcImplemented(handler = "schedule")
	public interface ScheduleService {
		HourMinute getBackupTime();

		boolean isSchedulerActive();
	}

	public static class ScheduleServiceImpl implements ScheduleService {
		/**
		 * The map is held by reference, not copied, so each call reads whatever the map holds at
		 * that moment.
		 */
		private final Map<String, Object> settings;

		public ScheduleServiceImpl(Map<String, Object> settings) {
			this.settings = settings;
		}

		@Override
		public HourMinute getBackupTime() {
			return UserSetting.SCHEDULER_TIME.getValue(settings, HourMinute.class);
		}

		@Override
		public boolean isSchedulerActive() {
			return UserSetting.SCHEDULER_ACTIVE.getBoolean(settings);
		}
	}

	public static void main(String[] args) throws Exception {
		AppGlobals.UNIT_TEST_SERVER_EDITION = Boolean.FALSE;
		final RunContextI context = RunContext.getInstance(RunContextI.Type.SERVICE);
		final DefaultOSUtils osUtils = new DefaultOSUtils();
		// the agent's CoreFactory: this one answers only with the service context and the OS utilities
		Manager.getInstance().setCoreFactory((CoreFactory) Proxy.newProxyInstance(AgentExample.class.getClassLoader(),
				new Class<?>[] {CoreFactory.class}, (proxy, method, margs) -> {
					// Dispatch is by method name alone, so every overload of a name gets the same
					// answer. hashCode and equals are answered by identity. Every other method
					// returns false when it is declared boolean and null otherwise, because a null
					// return for a primitive boolean would fail when the proxy unboxes it.
					switch (method.getName()) {
						case "getContext":
							return context;
						case "getOSUtils":
							return osUtils;
						case "hashCode":
							return System.identityHashCode(proxy);
						case "equals":
							// margs holds the single argument of equals, so the proxy is equal
							// only to itself.
							return proxy == margs[0];
						default:
							return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				}));

		Map<String, Object> settings = PropertyStore.getUserPropertyStore().getPropertiesAsMap();
		System.out.println("a5backup.properties: scheduler.time=" + UserSetting.SCHEDULER_TIME.getValue(settings, HourMinute.class)
				+ ", scheduler.active=" + UserSetting.SCHEDULER_ACTIVE.getBoolean(settings));

		InetAddress localhost = InetAddress.getByName("127.0.0.1");
		// The port found here is used for the server factory and for both client addresses, so all
		// three meet on it.
		int port = RpcFacade.getFirstAvailableServicePort(47100, 100);
		RpcFactory factory = RpcFacade.getInstance(localhost, port, false);
		RpcServer server = factory.getServerInstance();
		// The registered instance wraps the same settings map that was printed above, so the
		// remote answers must match the printout.
		server.register(ScheduleService.class, ScheduleServiceImpl.class, new ScheduleServiceImpl(settings),
				RpcFacade.getBasicAuthenticator("agent", "s3cret", RpcRights.ALL_RIGHTS));
		server.start();
		// The finally block shuts the server down even when a client call throws; such an
		// exception still propagates out of main afterwards.
		try {
			ScheduleService service = RpcFacade.getClientInstance("127.0.0.1:" + port, "agent", "s3cret", false)
					.getInstance(ScheduleService.class);
			System.out.println("agent/s3cret: backup time " + service.getBackupTime() + ", scheduler active " + service.isSchedulerActive());
			ScheduleService intruder = RpcFacade.getClientInstance("127.0.0.1:" + port, "agent", "guess", false)
					.getInstance(ScheduleService.class);
			// Only the call sits in the inner try, so a refusal is expected on the first call
			// rather than when the client is built; exceptions other than SecurityException are
			// not caught here.
			try {
				intruder.getBackupTime();
				// Reached only if the call with the wrong password returns normally.
				System.out.println("agent/guess: let in");
			} catch (SecurityException e) {
				System.out.println("agent/guess: refused (" + e.getMessage() + ")");
			}
		} finally {
			server.shutdown();
		}
	}
}
