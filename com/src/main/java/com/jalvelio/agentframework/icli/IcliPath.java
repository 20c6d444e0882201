package com.jalvelio.agentframework.icli;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A virtual path of an ICLI class
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IcliPath {
	String value();
}
