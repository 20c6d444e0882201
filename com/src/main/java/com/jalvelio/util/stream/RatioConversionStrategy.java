package com.jalvelio.util.stream;

/**
 * A strategy for converting progress to int with sub-percent precision.  Uses 12 bits of
 * precision (4096 steps) relative to the total of the progress source.
 */
public class RatioConversionStrategy implements PrecisionConversionStrategy {

    private final ProgressSource source;

    public RatioConversionStrategy(ProgressSource source) {

        this.source = source;
    }

    @Override
    public int convert(long position) {

        long total = source.getTotal();
        if (total == 0) {
            return 0;
        }

        // Zero total returns 0. Example: total 1000, position 250 gives 4096 * 250 / 1000 = 1024.
        return (int) ((4096L * position) / total);
    }
}
