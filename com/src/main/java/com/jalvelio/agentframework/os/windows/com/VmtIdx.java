package com.jalvelio.agentframework.os.windows.com;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

///
/// Annotation that provides a Virtual Method Table index for the annotated method
///
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface VmtIdx
{
    /**
     * Zero-based slot in the vtable. Methods without it throw IllegalStateException when invoked
     * through a cast proxy.
     */
    int value();
}
