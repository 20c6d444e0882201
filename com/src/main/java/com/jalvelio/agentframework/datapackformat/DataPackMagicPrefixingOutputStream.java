/*
 * Output stream that writes the format's magic bytes to the delegate once, just before the first
 * write, flush or close, then passes everything else through unchanged.
 */
package com.jalvelio.agentframework.datapackformat;

import java.io.IOException;
import java.io.OutputStream;

public class DataPackMagicPrefixingOutputStream extends OutputStream
{
  private final DataPackFormatType format;
  private OutputStream delegate;
  /**
   * Set by writeMagic; null means the header has not been written yet, which every overridden
   * method checks before delegating.
   */
  private byte[] magic;

  public DataPackMagicPrefixingOutputStream(OutputStream outputStream, DataPackFormatType format)
  {
    this.format = format;
    this.delegate = outputStream;
  }

  private void writeMagic() throws IOException
  {
    magic = format.getMagicBytes();
    delegate.write(magic);
  }

  @Override
  public void write(int b) throws IOException
  {
    if(magic == null) writeMagic();
    delegate.write(b);
  }

  @Override
  public void write(byte b[]) throws IOException
  {
    if(magic == null) writeMagic();
    delegate.write(b);
  }

  @Override
  public void write(byte b[], int off, int len) throws IOException
  {
    if(magic == null) writeMagic();
    delegate.write(b, off, len);
  }

  @Override
  public void flush() throws IOException {
    if(magic == null) writeMagic();
    delegate.flush();
  }

  @Override
  public void close() throws IOException {
    // Closing without any writes still emits the magic, so even an empty pack carries its format
    // header.
    if(magic == null) writeMagic();
    delegate.close();
  }
}
