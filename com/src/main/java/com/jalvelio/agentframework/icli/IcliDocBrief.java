/*
 * Runtime-retained annotation carrying one brief documentation string that can be read via
 * reflection.
 */
package com.jalvelio.agentframework.icli;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A brief ICLI documentation text
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IcliDocBrief {
	String value();
}
