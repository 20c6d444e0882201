/*
 * Setters through which a caller can report a range, a current value and display text to an
 * implementation.
 */
package com.jalvelio.util;

public interface ProgressIndicatorI {
  void setValue(int value);
  void setMaximum(int maximum);
  void setMinimum(int minimum);
  void setString(String text);
}
