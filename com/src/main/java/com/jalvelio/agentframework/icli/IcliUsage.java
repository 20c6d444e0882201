package com.jalvelio.agentframework.icli;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A text that explains the usage of this ICLI method.<br/>
 * Format:<br>
 * [] &lt;info&gt;    // optional<br/>
 * &lt;info&gt;       // required<br/>
 * &lt;opt1&gt;|&lt;opt2&gt;   // one of those required<br/>
 * <p>
 * e.g.<br/>
 * help [command] // a command is not required<br/>
 * ls &lt;path&gt;  // a path must be specified<br/>
 * file create [-type dir|link] &lt;path&gt; // if -type is specified, it must be dir or link<br/>
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface IcliUsage {
	// Method-only. The text should follow the bracket and angle-bracket notation shown above, so
	// help output stays consistent across commands.
	String value();

}
