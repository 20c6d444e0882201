/*
 * Fixed set of long values copied from a list and sorted once at construction. Lookups scan
 * linearly below 30 elements and use binary search otherwise. A null list gives an empty set, and
 * duplicates are kept without changing results.
 */
package com.jalvelio.util;

import java.util.Arrays;
import java.util.List;

public class PrimitiveLongSet {
  private final long[] elements;
  // Small sets are scanned sequentially instead of binary searched
  private final boolean doSequentialSearch;

  public PrimitiveLongSet(List<Long> lookup) {
    if (lookup != null) {
      int s = lookup.size();
      this.elements = new long[s];
      for (int i = 0; i < s; i++) {
        // Unboxing here means a null element in the list throws NullPointerException.
        this.elements[i] = lookup.get(i);
      }
      Arrays.sort(this.elements);
    } else {
      this.elements = new long[0];
    }

    // E.g. 29 values are scanned, while 30 are binary searched.
    this.doSequentialSearch = this.elements.length < 30;
  }

  public boolean contains(long searchValue) {
    if (this.doSequentialSearch) {
      for (long lVal : this.elements) {
        if (lVal == searchValue) {
          return true;
        }
      }
      return false;
    } else {
      return Arrays.binarySearch(this.elements, searchValue) >= 0;
    }
  }
}
