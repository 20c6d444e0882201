package com.jalvelio.agentframework.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation indicates that a type is an extension point.
 * 
 * It is important that reflection inspection can reach this annotation
 * (not only {@link RetentionPolicy#SOURCE}). Often reflectional inspection
 * starts with an interface - see also {@link PluginImplUtil}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.TYPE)
public @interface ExtensionPoint {
}
