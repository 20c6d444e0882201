package com.jalvelio.agentframework.legacy;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * Used to mark code segments that are only around to support older versions of
 * the storage format/etc.
 * </p>
 * 
 * 
 */
@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface LegacyCode {
	/**
	 * SOURCE retention means the compiler drops this marker, so reflection cannot see it at run
	 * time.
	 */
	LegacyVersion lastUsed();

	String comment() default "";
}
