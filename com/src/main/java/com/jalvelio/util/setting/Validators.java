/*
 * Supplies validators that replace a null input with a fixed default. The two numeric range
 * validators also clamp any non-null value into [min, max] and report a UI step size derived from
 * the width of that range. DefaultValidator passes any non-null value through unchanged.
 */
package com.jalvelio.util.setting;

public class Validators {

    public static class MinMaxIntValidator implements RangeValidator<Integer> {

        private final int min;
        private final int max;
        private final int dflt;

        public MinMaxIntValidator(int min, int max, int dflt) {
            this.min = min;
            this.max = max;
            this.dflt = dflt;
        }

        @Override
        public Integer validate(Integer value) {
            if (value == null) {
                // The default is returned as given and is not clamped into [min, max].
                return dflt;
            } else {
                // With min 0 and max 10, an input of 15 gives min(max(0, 15), 10) = 10, and an
                // input of -3 gives 0.
                return Math.min(Math.max(min, value), max);
            }
        }

        @Override
        public Integer min() {
            return min;
        }

        @Override
        public Integer max() {
            return max;
        }

        @Override
        public Integer step() {
            int range = max - min;
            // A range of up to 100 steps by 1, and a range of up to 1000 steps by 10.
            if (range <= 100) {
                return 1;
            } else if (range <= 1000) {
                return 10;
            } else {
                // Wider ranges step by a power of ten two orders below the rounded magnitude of
                // max. For max 50000, log10 is about 4.70, which rounds to 5, so the step is 10^3
                // = 1000.
                return (int)Math.pow(10, Math.round(Math.log10(max)) - 2);
            }
        }
    }

    public static class MinMaxLongValidator implements RangeValidator<Long> {

        private final long min;
        private final long max;
        private final long dflt;

        public MinMaxLongValidator(long min, long max, long dflt) {
            this.min = min;
            this.max = max;
            this.dflt = dflt;
        }

        @Override
        public Long validate(Long value) {
            if (value == null) {
                return dflt;
            } else {
                return Math.min(Math.max(min, value), max);
            }
        }

        @Override
        public Long min() {
            return min;
        }

        @Override
        public Long max() {
            return max;
        }

        @Override
        public Long step() {
            long range = max - min;
            if (range <= 100) {
                return 1L;
            } else if (range <= 1000) {
                return 10L;
            } else {
                // Same rule as the int version: max 2,000,000 has a log10 of 6.3, which rounds to
                // 6, giving a step of 10^4.
                return (long)Math.pow(10, Math.round(Math.log10(max)) - 2);
            }
        }
    }

    public static class DefaultValidator<T> implements Validator<T> {

        private final T dflt;

        public DefaultValidator(T dflt) {
            this.dflt = dflt;
        }

        @Override
        public T validate(T value) {
            return value != null ? value : dflt;
        }
    }
}
