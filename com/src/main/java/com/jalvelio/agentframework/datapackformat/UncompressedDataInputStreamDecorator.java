/*
 * Decorator for the uncompressed format: it logs and returns the given stream unchanged, so the
 * payload bytes are read directly.
 */
package com.jalvelio.agentframework.datapackformat;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

class UncompressedDataInputStreamDecorator implements DataInputStreamDecorator
{
  private static final Logger log = Logger.getLogger(UncompressedDataInputStreamDecorator.class);

  @Override
  public InputStream decorate(InputStream inputStream) throws IOException
  {
    log.debug("no compression format");
    return inputStream;
  }
}
