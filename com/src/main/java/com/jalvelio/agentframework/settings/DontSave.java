/*
 * Marker annotation for fields, kept at run time so reflection can find it; it has no members.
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
public @interface DontSave {
}
