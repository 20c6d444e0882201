/*
 * Common contract for wrapping a raw data pack stream according to its format.
 */
package com.jalvelio.agentframework.datapackformat;

import java.io.IOException;
import java.io.InputStream;

public interface DataInputStreamDecorator
{
  InputStream decorate(InputStream sourceStream) throws IOException;
}
