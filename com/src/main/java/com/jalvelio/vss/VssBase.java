/*
 * Holds the native handle shared by the VSS wrapper classes, releasing it through Destroy (which
 * finalize also calls), and converts GUID bytes in their native layout into UUIDs or hex strings.
 */
package com.jalvelio.vss;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Contains common code for the vss classes.
 */
public class VssBase implements VssEntity {

  /**
   * Zero means destroyed or never set, and checkPtr throws NullPointerException on it.
   */
  protected long ptr;

  protected VssBase(final long p) {
    ptr = p;
  }

  @Override
  public void Destroy() {
    if (ptr != 0) {
      VSSFactory.deleteUnknown(ptr);
      // Clearing the handle after deletion makes any later call, including the one from finalize,
      // skip the delete.
      ptr = 0;
    }
  }

  @Override
  public boolean isDestroyed() {
    return (ptr == 0);
  }

  /**
   * Converts a GUID in its native memory layout (first three fields little
   * endian) into a UUID.
   */
  public static UUID cppGuidBytesToUuid(byte[] cppGuid) {

    // Reads 4, 2 and 2 bytes little-endian and writes them big-endian, so leading bytes 01 02 03
    // 04 become 04 03 02 01; the remaining bytes are copied unchanged.
    ByteBuffer b = ByteBuffer.wrap(cppGuid);
    b.order(ByteOrder.LITTLE_ENDIAN);

    ByteBuffer out=ByteBuffer.allocate(16);
    out.order(ByteOrder.BIG_ENDIAN);

    int w1 = b.getInt();
    out.putInt(w1);

    short w2 = b.getShort();
    out.putShort(w2);
    short w3 = b.getShort();
    out.putShort(w3);
    out.put(b);
    out.position(0);

    return new UUID(out.getLong(),out.getLong());

  }
  public static String Guid2StringCorrect(byte[] guid) {
    return cppGuidBytesToUuid(guid).toString().toUpperCase();

  }
  public static String GUID2String(byte[] guid) {

    StringBuffer buf = new StringBuffer(guid.length * 2 + 4);
    for (int i = 0; i < guid.length; i++) {
      buf.append( Integer.toHexString(guid[i] & 0xFF));

    }
    return buf.toString();
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      Destroy();
    } finally {
      super.finalize();
    }
  }


  void checkPtr() {
    if (ptr == 0) {
      throw new NullPointerException("ptr is null");
    }
  }



}
