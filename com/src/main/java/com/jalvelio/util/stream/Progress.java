/*
 * Adds to the read-only ProgressSource the calls that reset, advance, clear and relabel a
 * progress, and that set its message source and conversion strategy.
 */
package com.jalvelio.util.stream;

public interface Progress extends ProgressSource {

    void clear();

    void reset(long total);

    void restart();

    void update(long position);

    void setMessage(String message);

    void setMessageSource(ProgressMessageSource messageSource);

    void setPrecisionConversionStrategy(PrecisionConversionStrategy s);
}
