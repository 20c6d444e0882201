package com.jalvelio.agentframework.os.windows.com;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

///
/// Annotation that provides a GUID interface id for the annotated COM interface class
///
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IId
{
    /**
     * GUID text in the 8-4-4-4-12 hex form.
     */
    String value();
}
