package com.jalvelio.util.invoke.constructs.ex;

/**
 * Represents an expression without arguments that can be invoked any number of times and returns a result.<br/>
 * Unlike {@link ExCommand} it produces a value; like {@link ExCommand} it may throw an exception.
 *
 * @param <T> the result type
 */
public interface ExExpression<T> {
    /**
     * Called once per evaluation. FuncInvocation and PipeLine compute their value here.
     */
    T invoke() throws Exception;
}
