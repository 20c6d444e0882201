package com.jalvelio.util.eq;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Evaluates environment queries with the {@link EqExecutor} provided on the class path (as a
 * {@link ServiceLoader} service).
 */
public final class Eq {

    private Eq() {
    }

    /**
     * @param query the query to evaluate
     * @return the result of the query
     * @throws IllegalStateException if no EqExecutor is provided
     */
    public static boolean eval(String query) {
        Iterator<EqExecutor> executors = ServiceLoader.load(EqExecutor.class).iterator();
        if (!executors.hasNext()) {
            throw new IllegalStateException("No Eq executor available to evaluate: " + query);
        }
        return executors.next().eval(query);
    }
}
