package com.jalvelio.agentframework.icli;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines that this class or ICLI method is not visible
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IcliHidden {
}
