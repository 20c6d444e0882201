/*
 * Declares a single integer priority that implementers report.
 */
package com.jalvelio.agentframework.selection.nodes;

public interface Priority
    { public int priority();
    }
