package com.jalvelio.agentframework.spcomms;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for classes that denote a particular protocol implementation.
 */
@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface SpCommsProtocol {
	/**
	 * With SOURCE retention this marker is gone after compiling, so reflection cannot see it.
	 */
	String value() default "";
}
