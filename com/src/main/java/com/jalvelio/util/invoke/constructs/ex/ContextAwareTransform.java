package com.jalvelio.util.invoke.constructs.ex;

/**
 * Represents a special kind of {@link ExTransform transformation} that takes two arguments - its input and a context object.
 *
 * @param <I> the input type
 * @param <C> the type of the context
 * @param <O> the output type
 */
public interface ContextAwareTransform<I, C, O> {

    /**
     * Transforms the given input to an output object
     *
     * @param input the input
     * @param context the context
     * @return a transformed object
     * @throws Exception in case transforming faults
     */
    O transform(I input, C context) throws Exception;
}
