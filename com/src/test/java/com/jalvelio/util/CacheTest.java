/*
 * Fills a Cache whose maximum is 2 and checks that the cleanup on the fourth put removes only one
 * entry and keeps the newest.
 */
package com.jalvelio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Entries of a Cache as cleanup runs when it grows past its maximum.
 */
class CacheTest {

  @Test
  void freshEntriesNeverReadSurviveCleanup() {
    Cache<String, String> cache = new Cache<String, String>(2);
    cache.put("a", "1");
    cache.put("b", "2");
    cache.put("c", "3");
    // three entries are over the maximum of 2, so this put cleans up: only the one surplus entry
    // goes
    cache.put("d", "4");
    // Four entries minus the one removed leaves 3, and d, just added and never read, must be among
    // them.
    assertEquals(3, cache.size());
    assertEquals("4", cache.get("d"));
  }
}
