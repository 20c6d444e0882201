/*
 * Presents a Progress whose every call is forwarded to a delegate that can be swapped at run time.
 * Holders of this wrapper see the new delegate's state as soon as setDelegate returns. Both the
 * constructor and the setter reject null, and the no-argument constructor starts with a fresh
 * ProgressImpl. Position, total, message and strategy all come from whichever delegate is current.
 */
package com.jalvelio.util.stream;

import com.jalvelio.util.exceptions.ArgumentNullException;

/**
 * Wrapper for a Progress object that forwards all calls to a replaceable delegate.
 */
public class DelegatingProgress implements Progress {

    /**
     * Kept non-null by every path that assigns it.
     */
    private Progress delegate;

    public DelegatingProgress() {
        this(new ProgressImpl());
    }

    public DelegatingProgress(Progress delegate) {
        if (delegate == null) {
            throw new ArgumentNullException("delegate");
        }
        this.delegate = delegate;
    }

    public Progress getDelegate() {
        return delegate;
    }

    /**
     * Swapping does not carry position, total, message or strategy over from the old delegate to
     * the new one.
     */
    public void setDelegate(Progress delegate) {
        if (delegate == null) {
            throw new ArgumentNullException("delegate");
        }
        this.delegate = delegate;
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void reset(long total) {
        delegate.reset(total);
    }

    @Override
    public void restart() {
        delegate.restart();
    }

    @Override
    public void update(long position) {
        delegate.update(position);
    }

    @Override
    public ProgressMessageSource getMessageSource() {
        return delegate.getMessageSource();
    }

    @Override
    public void setMessageSource(ProgressMessageSource messageSource) {
        delegate.setMessageSource(messageSource);
    }

    @Override
    public void setPrecisionConversionStrategy(PrecisionConversionStrategy strategy) {
        delegate.setPrecisionConversionStrategy(strategy);
    }

    @Override
    public double getPercentageComplete() {
        return delegate.getPercentageComplete();
    }

    @Override
    public long getPosition() {
        return delegate.getPosition();
    }

    @Override
    public long getTotal() {
        return delegate.getTotal();
    }

    @Override
    public String getMessage() {
        return delegate.getMessage();
    }

    @Override
    public void setMessage(String message) {
        delegate.setMessage(message);
    }

    @Override
    public PrecisionConversionStrategy getPrecisionConversionStrategy() {
        return delegate.getPrecisionConversionStrategy();
    }
}
