/*
 * Read-only view of the options that choose the compression transform, the thread count and which
 * entries stay uncompressed.
 */
package com.jalvelio.agentframework.datapackformat;

import com.jalvelio.agentframework.selection.filters.FilterI;

public interface DataPackSettings
{
  int getCompressionLevel();
  boolean isParallelCompressionEnabled();
  long getParallelCompressionThreshold();
  int getThreadCount();
  int getMinimumFileSizeCompressionThreshold();
  FilterI getNoCompressionFilter();
}
