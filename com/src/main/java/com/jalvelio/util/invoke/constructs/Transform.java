package com.jalvelio.util.invoke.constructs;

/**
 * Value transform.
 *
 */
public interface Transform<I,O>
{
    /**
     * Transform function.
     * <p>
     * The object will transform the provided value into another value and
     * return that value.  With a transform operation, the original input value
     * is not modified.
     * 
     * @param input The input value to transform.
     * @return The transformed value.
     */
    public O transform(I input);
}
