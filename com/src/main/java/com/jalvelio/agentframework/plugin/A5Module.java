package com.jalvelio.agentframework.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Component as a meta-annotation makes every annotated module type a candidate for Spring
 * component scanning.
 */
@Component
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
/**
 * This annotation declares that the annotated type is a A5 agent module.
 * The annotated class should extend {@link ModuleBase}.
 * 
 * @see ModuleBase
 */
public @interface A5Module {
  /**
   * ModuleBase turns this into the hex UID, so 256 becomes "100".
   */
  int uid();

  String shortName();
  
  String description();
  
  /**
   * If left empty, ModuleBase uses shortName.
   */
  String longerName() default "";

  int majorVersion() default 1;

  int minorVersion() default 0;

}
