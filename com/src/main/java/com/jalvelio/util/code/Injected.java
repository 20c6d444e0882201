package com.jalvelio.util.code;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is an annotation that is used to indicate someone wants this code to be injected automatically.
 * 
 * On a field, it means the field's value will be injected. On a constructor or method, it means
 * that it is meant to be called with injected arguments. It is kept in source only.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.METHOD})
@Documented
public @interface Injected {
	/**
	 * Describes what is to be injected.
	 * 
	 * @return an expression describing the injected value
	 */
	String value();
}
