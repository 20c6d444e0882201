/*
 * Decorator for the ZFILE format: it wraps the stream in an InflaterInputStream with a default
 * Inflater, which expects zlib-wrapped deflate data, and a 4096-byte buffer.
 */
package com.jalvelio.agentframework.datapackformat;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.log4j.Logger;

class ZFileDataInputStreamDecorator implements DataInputStreamDecorator
{
  private static final Logger log = Logger.getLogger(ZFileDataInputStreamDecorator.class);

  @Override
  public InputStream decorate(InputStream inputStream) throws IOException
  {
    log.debug("Old ZFile Format");
    return new InflaterInputStream(inputStream, new Inflater(), 4096);
  }
}
