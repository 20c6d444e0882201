package com.jalvelio.util.invoke.constructs;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * An exception thrown during the course of executing an operation.
 *
 */
public class OperationException extends RuntimeException
{
    public OperationException(Throwable cause)
    {
        // The message is copied from the cause, so a null cause throws NullPointerException here.
        super(cause.getMessage(), cause);
    }


    /**
     * If the cause of this exception is an IOException, then it is raised through an exception throw of IOException.
     *
     * @throws IOException Raised if the cause of this exception is an IOException.
     */
    public void raiseIoException() throws IOException
    {
        // Each raise method returns normally when the cause has another type, so callers must
        // still handle this exception afterwards.
        Throwable cause = getCause();
        if (cause instanceof IOException)
            throw (IOException)cause;
    }


    /**
     * If the cause of this exception is an InterruptedException, then it is raised through an exception throw of InterruptedException.
     *
     * @throws InterruptedException Raised if the cause of this exception is an InterruptedException.
     */
    public void raiseInterruptedException() throws InterruptedException
    {
        Throwable cause = getCause();
        // InterruptedIOException extends IOException, so raiseIoException also rethrows it. Call
        // raiseInterruptedIoException first when the two need different handling.
        if (cause instanceof InterruptedException)
            throw (InterruptedException)cause;
    }


    /**
     * If the cause of this exception is an InterruptedIOException, then it is raised through an exception throw of InterruptedIOException.
     *
     * @throws InterruptedIOException Raised if the cause of this exception is an InterruptedIOException.
     */
    public void raiseInterruptedIoException() throws InterruptedIOException
    {
        Throwable cause = getCause();
        if (cause instanceof InterruptedIOException)
            throw (InterruptedIOException)cause;
    }
}
