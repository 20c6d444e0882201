package com.jalvelio.agentframework.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Apply this Annotation to types that implement agent listener interfaces if you want
 * any agent core listener initialiser to pick the up for auto-loading.
 */
@Retention(RetentionPolicy.SOURCE)
@Documented
@Target(ElementType.TYPE)
public @interface AgentEventListener {
}
