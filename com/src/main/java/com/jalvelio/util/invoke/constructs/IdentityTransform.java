package com.jalvelio.util.invoke.constructs;

/**
 * Identity transform.
 *
 */
public class IdentityTransform<T> implements Transform<T,T>
{
    /**
     * Always returns the input value without modification.
     * 
     * @param input The input instance used to compute the result.
     * @return The input value.
     */
    public T transform(T input)
    {
        return input;
    }


    /**
     * Gets an identity transform for the specified type.
     *
     * @param <T> The type to transform.
     * @return An identity transform.
     */
    public static <T> Transform<T,T> identity()
    {
        // Creates a new instance per call, unlike Invoke.getIdentityTransform, which shares one.
        // The class holds no state, so either works.
        return new IdentityTransform<T>();
    }
}
