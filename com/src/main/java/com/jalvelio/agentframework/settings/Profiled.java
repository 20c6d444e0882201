/*
 * Field-only marker annotation with no members, retained at run time so code can detect it
 * reflectively.
 */
package com.jalvelio.agentframework.settings;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Documented
public @interface Profiled {
}
