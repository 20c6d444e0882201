/*
 * Reading side of the CHUNKED data pack format: the decorator wraps the source stream in a
 * ChunkingInputStream, and DataPackInputStreamDecoratorProvider returns it when the magic matches
 * CHUNKED.
 */
package com.jalvelio.agentframework.datapackformat;

import com.jalvelio.agentframework.datapackformat.chunking.ChunkingInputStream;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

class ChunkingInputStreamDecorator implements DataInputStreamDecorator
{
  private static final Logger log = Logger.getLogger(ChunkingInputStreamDecorator.class);

  @Override
  public InputStream decorate(InputStream inputStream) throws IOException
  {
    log.debug("new Chunking Format");
    return new ChunkingInputStream(inputStream);
  }

}
