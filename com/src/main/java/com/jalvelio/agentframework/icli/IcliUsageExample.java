package com.jalvelio.agentframework.icli;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Provides a usage example for this ICLI Method.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface IcliUsageExample {
	// Method-only. Runtime retention lets the example be read by reflection next to the usage
	// text.
	String value();
}
