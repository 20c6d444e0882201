/*
 * Proxy handler that brackets each call on rpcInterface with listener events: onBeforeInvoke, then
 * the call, then onSuccessInvoke or onErrorInvoke. The call goes either to a wrapped
 * InvocationHandler or by reflection to a delegate object; each constructor sets exactly one of
 * the two and leaves the other null. Listeners come from Manager on every call.
 */
package com.jalvelio.agentframework.rpc;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.util.exceptions.ArgumentNullException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class will delegate to the underlying implementation and call registered
 * listeners.
 *
 * @param <T> the interface of the implementation
 */
public final class RpcInvocationSniffer<T> implements InvocationHandler {
    private final T delegate;
    private final InvocationHandler handlerDelegate;
    private final Class<T> rpcInterface;

    public RpcInvocationSniffer(final T delegate, Class<T> rpcInterface) {
        if (delegate == null) {
            throw new ArgumentNullException("delegate");
        }

        if (rpcInterface == null) {
            throw new ArgumentNullException("rpcInterface");
        }

        this.delegate = delegate;
        this.handlerDelegate = null;
        this.rpcInterface = rpcInterface;
    }

    public RpcInvocationSniffer(final InvocationHandler handlerDelegate, Class<T> rpcInterface) {
        if (handlerDelegate == null) {
            throw new ArgumentNullException("handlerDelegate");
        }

        if (rpcInterface == null) {
            throw new ArgumentNullException("rpcInterface");
        }

        this.delegate = null;
        this.handlerDelegate = handlerDelegate;
        this.rpcInterface = rpcInterface;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        // Fetched once per call, so the same listeners receive the before event and the matching
        // after event.
        final RpcListener[] listeners = Manager.getInstance().getRpcListeners();

        // This loop runs outside the try, so an exception from onBeforeInvoke propagates without
        // the call being made or onErrorInvoke being sent.
        for(final RpcListener t : listeners) {
            t.onBeforeInvoke(rpcInterface, method, args);
        }

        try {
            Object result;
            if (handlerDelegate != null) {
                result = handlerDelegate.invoke(proxy, method, args);
            } else {
                try {
                    result = method.invoke(delegate, args);
                } catch (final InvocationTargetException e) {
                    // the delegate's own exception, so callers get what the method declares
                    throw e.getTargetException();
                }
            }
            // An exception from onSuccessInvoke is caught below and reported to every listener
            // through onErrorInvoke too.
            for(final RpcListener t : listeners) {
                t.onSuccessInvoke(rpcInterface, method, args);
            }
            return result;
        } catch (final Throwable e) {
            for(final RpcListener t : listeners) {
                t.onErrorInvoke(rpcInterface, method, args, e);
            }
            // The caught throwable is rethrown unchanged after listeners see it.
            throw e;
        }
    }
}
