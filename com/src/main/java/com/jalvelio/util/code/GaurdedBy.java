package com.jalvelio.util.code;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is an annotation that is used to indicate what objects are guarded by what other objects.
 * 
 * Use this annotation to indicate that this field is only accessed while holding a certain lock.
 * It is kept in source only.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
@Documented
public @interface GaurdedBy {
	/**
	 * This annotation is used to indicate that this field is guarded by the following code snippet.
	 * 
	 * The most common value is "this" - meaning the field is only accessed while holding
	 * the monitor of the field's instance:
	 * 
	 * <pre>
	 * &#64;GaurdedBy("this")
	 * HashMap map;
	 * 
	 * void foo() {
	 *   synchronized(this) {
	 *     // protected
	 *   }
	 * 
	 *   // unprotected
	 * }
	 * </pre>
	 *  
	 * @return A Java Expression that evaluates to the Object used as the lock.
	 */
	String value() default "";
}
