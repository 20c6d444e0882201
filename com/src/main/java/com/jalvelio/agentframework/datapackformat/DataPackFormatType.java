package com.jalvelio.agentframework.datapackformat;

import com.jalvelio.util.convert.BigEndian;

public enum DataPackFormatType
{
  NOT_COMPRESSED(new byte[]{'A', 'N', 'N', '1'}),
  ZFILE(new byte[]{0, (byte)0x90, (byte)0xB6, (byte)0xD3}),
  CHUNKED(new byte[]{'A', 'N', 'C', '1'}),
  PARENT_DATA(new byte[]{'A', 'N', 'P', '1'});

  //either ANN1 for no compression, 0x00 0x90 0xB6 0xD3 for DEFLATE compression, ANC1 for chunked data or ANP1 for parentdata

  private final byte[] magicBytes;

  DataPackFormatType(byte[] magicBytes){
    this.magicBytes = magicBytes;
  }

  /**
   * Reads the four magic bytes big-endian, e.g. 'A','N','N','1' gives 0x414E4E31.
   */
  public int getMagic(){
    return BigEndian.getInt(magicBytes, 0);
  }

  /**
   * Returns the enum's own array, so writing into it changes this constant's magic.
   */
  public byte[] getMagicBytes(){
    return magicBytes;
  }
}
