package com.jalvelio.util.eq;

/**
 * Marks the types that Eq serializes (see EqSupport.Registry).
 */
public interface EqObject {
}
