package com.jalvelio.util.code;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is an annotation that marks code as incomplete and untested.
 * 
 * It is kept in source only.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PACKAGE, ElementType.TYPE, ElementType.METHOD})
@Documented
public @interface WorkInProgress {
	/**
	 * This annotation is used to indicate that although this code _might_ look good, it has surely not been tested.
	 * 
	 * @return A String that might explain what "tests" are required in order for the code becomes stable.
	 */
	String value() default "";
}
