/*
 * Runtime class annotation holding an integer task ID, so reflection can read it from a task type.
 */
package com.jalvelio.agentframework.tasks;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface TaskId {
	int value();
}
