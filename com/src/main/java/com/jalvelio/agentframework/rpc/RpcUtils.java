/*
 * Static helpers for RPC clients. They resolve service names, build dynamic proxies that connect
 * through RpcFacade on first use, and give access to a shared RpcQueue that is registered with
 * Manager for queued commands, status listeners and monitored clients. They also run a
 * connectivity check that is limited to one real ping per interval; its result sits in static
 * fields that waitForRpcConnectivity and checkServiceRpc share. None of this static state is
 * guarded by locks.
 */
package com.jalvelio.agentframework.rpc;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.agentframework.xmlrpc.RpcImplemented;
import com.jalvelio.util.gui.StatusListenerI;
import com.jalvelio.util.invoke.constructs.Command;
import com.jalvelio.util.text.StringUtils;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetAddress;

import org.apache.log4j.Logger;

/**
 * Contains some static utility methods for RPC coding
 * 
 * 
 */
public class RpcUtils {

    /**
     * The annotation's handler wins if it is non-blank and is returned untrimmed; next comes the
     * first non-blank vararg, returned trimmed; otherwise the class name. Example: with no
     * annotation, (Foo.class, null, "  ", " svc ") returns "svc".
     */
    public static String getServiceName(Class<?> cls, String... varargs) {
        RpcImplemented rpc = cls.getAnnotation(RpcImplemented.class);
        if (rpc != null) {
            String result = cls.getAnnotation(RpcImplemented.class).handler();
            if (result != null && result.trim().length() > 0) {
                return result;
            }
        }
        if (varargs == null) {
            return cls.getName();
        }
        for (String name : varargs) {
            if (name != null) {
                name = name.trim();
                if (name.length() > 0) {
                    return name;
                }
            }
        }
        return cls.getName();
    }

    /**
     * The returned proxy implements only cls, and no connection is made until its first method
     * call. The host, port and credentials are kept for that later connection.
     */
    public static <I> I getConnectionSafeRpcClient(Class<I> cls,
            String serviceName, String hostname, int port, final String username, final String password) {
        InvocationHandler handler =
                new ConnectionSafeRpcClient<I>(cls, serviceName, hostname, port, username, password);
        return (I) java.lang.reflect.Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class[]{cls}, handler);

    }

    /**
     * With host null and port 0 the handler always picks the default local client factory;
     * serviceName may be null.
     */
    public static <I> I getConnectionSafeLocalRpcClient(Class<I> cls,
            String serviceName) {
        InvocationHandler handler =
                new ConnectionSafeRpcClient<I>(cls, serviceName);
        return (I) java.lang.reflect.Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class[]{cls}, handler);
    }

    public static <I> I getConnectionSafeLocalRpcClient(Class<I> cls) {
        return getConnectionSafeLocalRpcClient(cls, null);
    }

    /**
     * Created by getRpcQueue on first use and registered with Manager only at that moment.
     */
    private static RpcQueue rpcQueue;

    private static RpcQueue getRpcQueue() {
        if (rpcQueue == null) {
            rpcQueue = new RpcQueue();
            Manager.getInstance().addRpcListener(rpcQueue);
        }
        return rpcQueue;
    }

    public static void executeRpcCommand(Command cmd) {
        getRpcQueue().execute(cmd);
    }

    /**
     * Counts the leading frames that belong to this class's getCallerStackTrace or
     * createRpcRuntimeException and stops at the first frame that does not. Example: if frames 0
     * and 1 match, i is 2 and the copy starts at trace[2].
     */
    private static StackTraceElement[] getCallerStackTrace() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int i = 0;

        for (; i < trace.length; ++i) {

            if (trace[i].getClassName().equals(RpcUtils.class.getName())
                    && (trace[i].getMethodName().equals("getCallerStackTrace") ||
                            trace[i].getMethodName().equals(
                                    "createRpcRuntimeException"))) {

                continue;

            }
            break;

        }

        // If more than three frames matched, or every frame matched, the whole trace is returned
        // unchanged.
        if (i > 3 || i >= trace.length) {
            return trace;
        }

        StackTraceElement[] result = new StackTraceElement[trace.length - i];

        System.arraycopy(trace, i, result, 0, result.length);

        return result;
    }

    public static UndeclaredThrowableException createRpcRuntimeException() {
        return createRpcRuntimeException(null);
    }

    /**
     * Only an RpcException argument is kept; any other exception, or null, is replaced by a new
     * RpcException that does not carry it. Both exceptions get the same trimmed trace, so the
     * logged location is the caller's.
     */
    public static UndeclaredThrowableException createRpcRuntimeException(
            Exception e) {
        RpcException rpce =
                e instanceof RpcException ? (RpcException) e : new RpcException();
        StackTraceElement[] trace = getCallerStackTrace();
        rpce.setStackTrace(trace);
        UndeclaredThrowableException result =
                new UndeclaredThrowableException(rpce);
        result.setStackTrace(trace);
        return result;
    }

    private static ServicePinger servicePinger;

    private static ServicePinger getServicePinger() throws RpcException, IOException {
        if (servicePinger == null) {
            servicePinger = new ServicePinger();
        }
        return servicePinger;
    }

    /**
     * Minimum time between two real pings; calls inside this window replay the cached outcome.
     */
    private static final long RPC_SERVICE_CHECK_INTERVAL_MS = 5000;

    /**
     * Zero means no check has run yet; after any check attempt it is set to a future time.
     */
    private static long nextServiceRpcCheck = 0;

    /**
     * Null after a successful ping; the exception that checkServiceRpc rethrows while the interval
     * lasts.
     */
    private static UndeclaredThrowableException lastServiceRpcError;

    /**
     * Zero seconds means 15. Math.max of seconds with itself is just seconds, so seconds=2 gives
     * 2000 ms, and a negative value makes the loop ignore the deadline.
     */
    public static void waitForRpcConnectivity(int seconds) throws Exception {
        if (seconds == 0) {
            seconds = 15;
        }
        int timeoutMS = Math
                .max(seconds, seconds) * 1000;
        long waitEndTime =
                System.currentTimeMillis() + timeoutMS;

        // wait for service
        do {
            // Runs a check only if none has run yet; the exception is not needed here because
            // checkServiceRpc stores it.
            if (nextServiceRpcCheck == 0) {
                try {
                    checkServiceRpc();
                } catch (UndeclaredThrowableException e) {
                    // kept in lastServiceRpcError, reported below
                }
            }
            // The check's finally always sets nextServiceRpcCheck, so once a check has run this
            // pass either returns or throws.
            if (nextServiceRpcCheck > 0) {
                Exception error = lastServiceRpcError;

                if (error == null) {
                    return;

                }
                // The error text is appended only when it has text, and the result is wrapped in
                // HTML for display to the user.
                String err = error.getMessage();

                String message;

                if (StringUtils.hasText(err)) {

                    message = "<html>" + Shortcuts.$S("RUNNER_Hint_NoSrc")
                            + "<br><br>"
                            + err + "</html>";

                } else {

                    message = "<html>" + Shortcuts.$S("RUNNER_Hint_NoSrc")
                            + "</html>";

                }

                throw new Exception(message);
            }

            // Waits 100 ms between passes. An interrupt is turned into a localized Exception, so
            // callers cannot tell it apart from a connectivity failure by its type.
            try {

                Thread.sleep(100);

            } catch (InterruptedException ex) {

                throw new Exception(Shortcuts.$S("Interrupted_by_user"));

            }

        } while (timeoutMS < 0 || waitEndTime > System.currentTimeMillis());
    }

    /**
     * Throttled check. Within the interval it returns or rethrows the cached result without
     * pinging. Otherwise it pings, and each failure is logged, wrapped unchecked, cached and
     * thrown. Example: a failure at t=0 is rethrown as the same object at t=3000, and a new ping
     * happens after t=5000.
     */
    public static void checkServiceRpc() {
        if (nextServiceRpcCheck > System.currentTimeMillis()) {
            if (lastServiceRpcError == null) {
                return;
            }
            throw lastServiceRpcError;
        }
        try {
            // Creating the pinger lies inside the try, so a failure while building it is handled
            // like a failed ping.
            getServicePinger().ping();
            lastServiceRpcError = null;
        } catch (RpcException rpce) {
            Logger.getLogger(RpcUtils.class).error("Connection with service unavailable", rpce);
            lastServiceRpcError =
                    new UndeclaredThrowableException(rpce);
            throw lastServiceRpcError;
        } catch (IOException ioe) {
            Logger.getLogger(RpcUtils.class).error("Connection with service unavailable", ioe);
            // The IOException is wrapped in an RpcException, so in this branch and the one before
            // it the cause is an RpcException.
            lastServiceRpcError =
                    new UndeclaredThrowableException(new RpcException(ioe));
            throw lastServiceRpcError;
        } catch (UndeclaredThrowableException e) {
            Logger.getLogger(RpcUtils.class).error("Connection with service unavailable", e);
            lastServiceRpcError = e;
            throw lastServiceRpcError;
        } finally {
            // In the finally block, so success and failure both restart the interval.
            nextServiceRpcCheck =
                    System.currentTimeMillis() + RPC_SERVICE_CHECK_INTERVAL_MS;
        }

    }

    public static void addRpcStatusListener(StatusListenerI listener) {
        getRpcQueue().addStatusListener(listener);
    }

    public static void removeRpcStatusListener(StatusListenerI listener) {
        getRpcQueue().removeStatusListener(listener);
    }

    /**
     * Every call on the returned proxy goes through an RpcInvocationSniffer around the given
     * service.
     */
    public static <I> I getMonitoredRpcClient(Class<I> cls, I service) {
        // makes sure the queue exists and listens to RPC invocations
        getRpcQueue();
        RpcInvocationSniffer<I> sniffer =
                new RpcInvocationSniffer<I>(service, cls);
        return (I) java.lang.reflect.Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class[]{cls}, sniffer);
    }

    /**
     * Polls every 500 ms until the queue reports no waiting commands or the deadline passes. It
     * throws if the clock ends up past the deadline, even when the queue emptied at the last poll.
     * Example: with sec=0 the loop is skipped, and the method throws only if a millisecond has
     * already passed.
     */
    public static void waitForRpcCommands(int sec) throws InterruptedException {
        long timeout = System.currentTimeMillis() + sec * 1000;
        while (System.currentTimeMillis() < timeout && getRpcQueue().waitingCount() > 0) {
            Thread.sleep(500);
        }
        if (System.currentTimeMillis() > timeout) {
            throw new InterruptedException("Timeout exceeded");
        }
    }

    /**
     * Holds the connection settings and creates the real RPC proxy on the first call, then reuses
     * it.
     */
    private static class ConnectionSafeRpcClient<I>
            implements InvocationHandler {

        private final Class<I> serviceInterface;

        private final String serviceName;

        private final String username;

        private final String password;

        private final String host;

        private final int port;

        public ConnectionSafeRpcClient(
                Class<I> serviceInterface, String serviceName) {
            this.serviceInterface = serviceInterface;
            this.serviceName = serviceName;
            username = null;
            password = null;
            host = null;
            port = 0;
        }

        public ConnectionSafeRpcClient(
                Class<I> serviceInterface, String serviceName,
                String hostName, int port, final String username,
                final String password) {
            this.serviceInterface = serviceInterface;
            this.serviceName = serviceName;
            this.username = username;
            this.password = password;
            this.host = hostName;
            this.port = port;
        }

        private RpcClientFactory getRpcClientFactory()
                throws RpcException, IOException {
            // Host and port select a remote factory on that port; host alone, the default
            // instance; port alone, a local factory on that port; neither, the default local
            // factory. Example: host "a" with port 0 takes the second branch.
            if (host != null && port > 0) {
                return RpcFacade.getInstance(port).getClientFactory(
                        InetAddress.getByName(host), username, password);
            } else if (host != null) {
                return RpcFacade.getInstance().getClientFactory(
                        InetAddress.getByName(host), username, password);
            } else if (port > 0) {
                return RpcFacade.getInstance(port).getLocalClientFactory();
            } else {
                return RpcFacade.getInstance().getLocalClientFactory();
            }
        }

        /**
         * Stays null if creating it fails, so the next call tries again.
         */
        private I proxy;

        private I getRpcProxy() throws RpcException, IOException {
            if (proxy == null) {
                proxy = getRpcClientFactory().getInstance(
                        serviceInterface, serviceName);
            }
            return proxy;
        }

        /**
         * Object methods such as toString also reach this handler and are forwarded to the RPC
         * proxy. An RpcException or IOException from getRpcProxy that the interface method does
         * not declare reaches the caller wrapped by Proxy in UndeclaredThrowableException.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            I rpcProxy = getRpcProxy();
            try {
                return method.invoke(rpcProxy, args);
            } catch (InvocationTargetException e) {
                // the remote call's own exception, so callers get what the method declares
                throw e.getTargetException();
            }
        }

    }

}
