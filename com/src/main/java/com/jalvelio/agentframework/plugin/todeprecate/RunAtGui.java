package com.jalvelio.agentframework.plugin.todeprecate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A Plugin may declare that specific methods by marked with this annotation, to indicate that it should be invoked on
 * the AWT EDT[event dispatching thread]. For such methods PluginRunner may enqueue the method for later invocation or
 * hold the calling thread while the method is invoked.
 * 
 * 
 * 
 */
@Documented
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)

public @interface RunAtGui
{
}
