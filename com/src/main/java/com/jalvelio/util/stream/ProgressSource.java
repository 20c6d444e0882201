/*
 * Read-only view of a progress: position, total, percentage, message, and the strategy for
 * converting values to int.
 */
package com.jalvelio.util.stream;

public interface ProgressSource {

    double getPercentageComplete();

    long getPosition();

    long getTotal();

    String getMessage();

    ProgressMessageSource getMessageSource();

    PrecisionConversionStrategy getPrecisionConversionStrategy();
}
