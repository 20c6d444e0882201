package com.jalvelio.agentframework.icli;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the value that is injected into an ICLI method or method parameter.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Documented
public @interface IcliInject {
	// Allowed only on methods and parameters; runtime retention lets the value be read by
	// reflection.
	String value();

}
