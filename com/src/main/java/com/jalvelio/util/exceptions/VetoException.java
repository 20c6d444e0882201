package com.jalvelio.util.exceptions;

/**
 * Thrown when a whole operation is to be aborted for a reason that cannot be tied to one field.
 */
public class VetoException extends Exception {
}
