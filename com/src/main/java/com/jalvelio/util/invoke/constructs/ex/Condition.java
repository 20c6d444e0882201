/*
 * Declares a no-argument boolean test, which WhileLoop re-evaluates before each pass.
 */
package com.jalvelio.util.invoke.constructs.ex;

public interface Condition {
    boolean evaluate();
}
