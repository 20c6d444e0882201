package com.jalvelio.util.stream;

/**
 * A simple strategy that just casts the long to an int.  use with caution.
 */
public class TruncateConversionStrategy implements PrecisionConversionStrategy {

    /**
     * Keeps only the low 32 bits: 2^32 + 5 becomes 5.
     */
    public static final PrecisionConversionStrategy Instance = new TruncateConversionStrategy();

    @Override
    public int convert(long value) {

        return (int) value;
    }
}
