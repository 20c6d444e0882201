/*
 * Tracks a position and a total in memory, and reports percentage complete as position over total.
 * update caps the position at the current total. Messages come from a replaceable source that
 * starts as the shared empty constant, and setMessage wraps each string in a new constant source.
 * The default constructor installs a ratio strategy that reads this object's own total.
 */
package com.jalvelio.util.stream;

import com.jalvelio.util.exceptions.ArgumentNullException;

public class ProgressImpl implements Progress {

    private long position = 0L;
    private long total = 0L;
    private ProgressMessageSource messageSource = ConstantProgressMessage.Empty;
    private PrecisionConversionStrategy precisionConversionStrategy;

    public ProgressImpl() {

        this.precisionConversionStrategy = new RatioConversionStrategy(this);
    }

    public ProgressImpl(PrecisionConversionStrategy precisionConversionStrategy) {

        // Unlike setPrecisionConversionStrategy, this constructor does not reject null.
        this.precisionConversionStrategy = precisionConversionStrategy;
    }

    public double getPercentageComplete() {
        // A zero total yields 0 instead of dividing by zero. For example, position 250 with total
        // 1000 gives 25.0.
        if (total == 0L) {
            return 0.0d;
        } else {
            // Multiplying by 100.0d first makes the whole expression double, so there is neither
            // long overflow nor integer truncation.
            return (100.0d * position) / total;
        }
    }

    /**
     * The message source and conversion strategy are kept.
     */
    public void clear() {

        this.position = 0;
        this.total = 0;
    }

    public long getPosition() {

        return position;
    }

    public long getTotal() {

        return total;
    }

    public String getMessage() {

        return messageSource.getMessage();
    }

    @Override
    public void setMessage(String message) {

        this.messageSource = new ConstantProgressMessage(message);
    }

    public ProgressMessageSource getMessageSource() {

        return messageSource;
    }

    public void setMessageSource(ProgressMessageSource messageSource) {

        if (messageSource == null) {
            throw new ArgumentNullException("messageSource");
        }
        this.messageSource = messageSource;
    }

    public PrecisionConversionStrategy getPrecisionConversionStrategy() {
        return precisionConversionStrategy;
    }

    @Override
    public void setPrecisionConversionStrategy(PrecisionConversionStrategy strategy) {

        if (strategy == null) {
            throw new ArgumentNullException("strategy");
        }

        this.precisionConversionStrategy = strategy;
    }

    public void reset(long total) {

        this.total = total;
        this.position = 0L;
    }

    public void restart() {

        this.position = 0L;
    }

    public void update(long position) {

        // With total 1000, update(1500) stores 1000. Before any reset the total is 0, so every
        // positive position is stored as 0.
        this.position = Math.min(position, total);
    }
}
