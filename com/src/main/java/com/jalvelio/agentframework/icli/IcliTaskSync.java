package com.jalvelio.agentframework.icli;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A task synchronization marker.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface IcliTaskSync {
	/**
	 * The command that reports the results of the task.<br/>
	 * e.g. <code>job status &lt;jobid&gt;</code><br/>
	 * @return
	 */
	String resultsCommand();
}
