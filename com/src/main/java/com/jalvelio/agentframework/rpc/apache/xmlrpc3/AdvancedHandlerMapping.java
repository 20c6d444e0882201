/*
 * Builds the XML-RPC method table for service interfaces. addHandler wraps one handler instance in
 * a SingletonRequestProcessorFactory, so every call reuses that instance, and stores an
 * AdvancedXmlRpcHandler under each "name.method" key. addForwardHandler stores XmlRpcRedirector
 * entries instead and passes no processor factory. Both build their keys with getMethodsByName and
 * capture the converter factory set in the constructor.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3;

import com.jalvelio.agentframework.rpc.RpcAuthenticator;
import com.jalvelio.agentframework.rpc.RpcFactory;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.server.PropertyHandlerMapping;

/**
 * Handler mapping that serves one handler instance per service interface, each call checked by
 * its own RpcAuthenticator, and that can forward a service to another RPC server. Every method of
 * the interface is registered as "name.method"; overloads share one entry. Void methods are
 * allowed, and arguments and results pass the project's converters (AdvancedConverterFactory).
 */
public class AdvancedHandlerMapping extends PropertyHandlerMapping {

    public AdvancedHandlerMapping() {
        // Each handler receives getTypeConverterFactory() when it is added, so replacing the
        // factory later does not reach handlers that are already registered.
        setVoidMethodEnabled(true);
        setTypeConverterFactory(AdvancedConverterFactory.getInstance());
    }

    public <I, T extends I> void addHandler(String name, Class<I> serviceInterface, Class<T> serverClass,
                                            I handler, RpcAuthenticator authenticator) throws XmlRpcException {
        SingletonRequestProcessorFactory processorFactory = new SingletonRequestProcessorFactory(handler);
        for (Map.Entry<String, Method[]> entry : getMethodsByName(serviceInterface).entrySet()) {
            // Keys are e.g. "schedule.getBackupTime". put replaces an existing key, so registering
            // a name twice overwrites it method by method, and methods only the earlier interface
            // had stay mapped.
            handlerMap.put(name + "." + entry.getKey(),
                    new AdvancedXmlRpcHandler(this, getTypeConverterFactory(), serviceInterface,
                            processorFactory, entry.getValue(), authenticator));
        }
    }

    public void addForwardHandler(String localServiceName, Class<?> serviceInterface, String remoteServiceName,
                                  RpcFactory rpcFactory, InetAddress remoteHost, RpcAuthenticator authenticator) {
        for (Map.Entry<String, Method[]> entry : getMethodsByName(serviceInterface).entrySet()) {
            handlerMap.put(localServiceName + "." + entry.getKey(),
                    new XmlRpcRedirector(this, getTypeConverterFactory(), serviceInterface, null,
                            entry.getValue(), authenticator, remoteServiceName, rpcFactory, remoteHost));
        }
    }

    /**
     * The handler methods of the interface grouped by name, so overloads end up in one array.
     */
    private Map<String, Method[]> getMethodsByName(Class<?> serviceInterface) {
        // LinkedHashMap keeps the order that getMethods() returned, and findMethod walks the
        // overloads in that order; getMethods() itself guarantees no order.
        Map<String, List<Method>> grouped = new LinkedHashMap<String, List<Method>>();
        for (Method method : serviceInterface.getMethods()) {
            // isHandlerMethod comes from the library's PropertyHandlerMapping and decides which
            // interface methods are exposed.
            if (!isHandlerMethod(method))
                continue;
            List<Method> methods = grouped.get(method.getName());
            if (methods == null) {
                // Capacity 1, since a name usually has a single method.
                methods = new ArrayList<Method>(1);
                grouped.put(method.getName(), methods);
            }
            methods.add(method);
        }
        Map<String, Method[]> result = new LinkedHashMap<String, Method[]>();
        for (Map.Entry<String, List<Method>> entry : grouped.entrySet()) {
            result.put(entry.getKey(), entry.getValue().toArray(new Method[entry.getValue().size()]));
        }
        return result;
    }
}
