/*
 * Adds minimum, maximum and step accessors to a Validator of numbers.
 */
package com.jalvelio.util.setting;

public interface RangeValidator<T extends Number> extends Validator<T> {

  public T min();

  public T max();

  public T step();
}
