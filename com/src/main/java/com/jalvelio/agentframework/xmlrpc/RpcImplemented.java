package com.jalvelio.agentframework.xmlrpc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation which indicates that a class implements a remote procedure call
 * interface which should be exported using XML-RPC.
 *
 * @see XmlRpcSupport
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target({ElementType.TYPE})
public @interface RpcImplemented {
    /**
     * The remote procedure call interface which is implemented.
     *
     * @return The remote procedure call interface which is implemented.
     */
    String handler();
}
