/*
 * Checks that BucketPathProducer gives different bucket paths to two files below the same base
 * whose relative paths hold the same letters.
 */
package com.jalvelio.util.file;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Bucket paths of files below a store root.
 */
class BucketPathProducerTest {

  @Test
  void pathHoldingTheBaseAgainGetsItsOwnBucketPath() {
    BucketPathProducer producer = new BucketPathProducer();
    String base = File.separator + "store";
    // On Unix, deeper is /store/a/store/b and other is /store/ab. Both hold the letters a and b
    // after the base, but deeper holds the base a second time, and their bucket paths must still
    // differ.
    String deeper = base + File.separator + "a" + base + File.separator + "b";
    String other = base + File.separator + "ab";
    assertNotEquals(producer.producePath(other, base), producer.producePath(deeper, base));
  }
}
