/*
 * Maps a format magic number to the decorator that unwraps that format on read; fromMagic scans
 * the DataPackFormatType values for a matching getMagic, and getInputStreamDecorator switches on
 * the result.
 */
package com.jalvelio.agentframework.datapackformat;

public class DataPackInputStreamDecoratorProvider
{
  private DataPackFormatType fromMagic(int magic){
    for (DataPackFormatType dataPackFormatType : DataPackFormatType.values())
    {
      if(dataPackFormatType.getMagic() == magic) return dataPackFormatType;
    }
    return null;
  }

  public DataInputStreamDecorator getInputStreamDecorator(int magic){
    DataPackFormatType formatType = fromMagic(magic);
    // An unknown magic gives null; PARENT_DATA also falls to the default branch and gives null.
    if(formatType == null) return null;
    switch(formatType){
      case NOT_COMPRESSED:
        return new UncompressedDataInputStreamDecorator();
      case ZFILE:
        return new ZFileDataInputStreamDecorator();
      case CHUNKED:
        return new ChunkingInputStreamDecorator();
      default:
        return null;
    }
  }

}
