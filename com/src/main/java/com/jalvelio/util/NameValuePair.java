/*
 * A pair with final fields whose equals and hashCode use the reference identity of name and value,
 * not equals, so two pairs built from equal but distinct strings are unequal.
 */
package com.jalvelio.util;

public class NameValuePair<N, V> {
  private final N name;
  private final V value;

  public NameValuePair(N name, V value) {
    this.name = name;
    this.value = value;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof NameValuePair<?, ?>)) {
      return false;
    }
    NameValuePair<?, ?> other = (NameValuePair<?, ?>) obj;
    return (other.name == this.name) && (other.value == this.value);
  }

  public final N getName() {
    return this.name;
  }

  public final V getValue() {
    return this.value;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this.name) ^ System.identityHashCode(this.value);
  }

  @Override
  public String toString()
  {
    // Calls toString on both fields, so it needs a non-null name and value.
    return "Name: " + this.name.toString() + ", Value: " + value.toString();
  }
}
