package com.jalvelio.util.eq;

/**
 * Evaluates environment queries (Eq), such as a plugin's load conditions.
 */
public interface EqExecutor {

    /**
     * @param query the query to evaluate
     * @return the result of the query
     */
    boolean eval(String query);
}
