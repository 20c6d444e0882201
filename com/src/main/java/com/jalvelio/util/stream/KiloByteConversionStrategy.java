/*
 * Converts a byte count to whole kibibytes by integer division, so 1536 becomes 1.
 */
package com.jalvelio.util.stream;

public class KiloByteConversionStrategy implements PrecisionConversionStrategy {

    public static final PrecisionConversionStrategy Instance = new KiloByteConversionStrategy();

    @Override
    public int convert(long value) {
        return (int) (value / 1024);
    }
}
