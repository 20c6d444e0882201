/*
 * Declares one validation step that takes a T and returns a T.
 */
package com.jalvelio.util.setting;

public interface Validator<T> {

  public T validate(T value);
}
