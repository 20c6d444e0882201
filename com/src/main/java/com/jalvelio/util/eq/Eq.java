/*
 * Static entry point for environment queries: eval forwards the query to the Manager singleton, so
 * an EqExecutor must be registered there before the first call.
 */
package com.jalvelio.util.eq;

import com.jalvelio.agentframework.core.Manager;

/**
 * Evaluates environment queries with the {@link EqExecutor} registered with the {@link Manager}.
 */
public final class Eq {

    private Eq() {
    }

    /**
     * @param query the query to evaluate
     * @return the result of the query
     * @throws IllegalStateException if no EqExecutor is registered
     */
    @SuppressWarnings("deprecation")
    public static boolean eval(String query) {
        return Manager.getInstance().environmentQuery(query);
    }
}
