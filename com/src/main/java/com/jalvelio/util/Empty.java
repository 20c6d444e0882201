package com.jalvelio.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Empty provides very simple methods to retrieve empty versions of
 * standard JAVA objects that can be used in place of null.
 */
public class Empty {
  /**
   * A separate instance, not the interned literal, so it differs from "" under ==.
   */
  private static final String STRING = new String("");
  private static final Vector<?> VECTOR = new Vector<>(0, 0);

  public static final <T> List<T> getList() {
    return Collections.emptyList();
  }
  public static final <K, V> Map<K, V> getMap() {
    return Collections.emptyMap();
  }
  public static final <T> Set<T> getSet() {
    return Collections.emptySet();
  }
  public static final String getString() {
    return STRING;
  }
  @SuppressWarnings("unchecked")
  public static final <T> Vector<T> getVector() {
    // Returns a clone, so each caller gets its own mutable empty vector.
    return (Vector<T>)VECTOR.clone();
  }

  /**
   * Whitespace-only strings also count as empty.
   */
  public boolean isEmpty(String s) {
    return (s == null) || (s.length() == 0) || (s.trim().length() == 0);
  }
}
