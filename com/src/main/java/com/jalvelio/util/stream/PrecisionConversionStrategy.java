package com.jalvelio.util.stream;

/**
 * A strategy for converting a progressive value to an integer (used with long indicated
 * transfers)
 *
 * <p>
 * Example:
 *
 * <code>
 * Progress progress = new ProgressImpl();
 * progress.reset(inputStream.getSize());
 * progress.setPrecisionConversionStrategy(KiloByteConversionStrategy.Instance);
 *
 * // Read blocks and update progress
 * </code>
 * </p>
 */
public interface PrecisionConversionStrategy {

    /**
     * Converts a long value to an integer
     *
     * @param value value to convert
     *
     * @return integer representation of the value
     */
    int convert(long value);
}
