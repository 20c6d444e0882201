/*
 * Collects per-entry facts (name, encryption, estimated size) and turns them into a chunking
 * output stream, deciding whether the entry is compressed at all. Setters return this for chaining
 * and mutate one state object that persists across getStream calls until reset replaces it; the
 * compression itself is delegated to DataPackStreamProvider.
 */
package com.jalvelio.agentframework.datapackformat;

import com.jalvelio.agentframework.datapackformat.chunking.ChunkingOutputStream;
import com.jalvelio.agentframework.datapackformat.chunking.SingleThreadedChunkingOutputStream;
import com.jalvelio.agentframework.selection.filters.FilterI;
import com.jalvelio.util.datablocks.DataBlockIdentityOutputTransform;

import java.io.OutputStream;

public class DataPackStreamBuilder
{
  private final DataPackSettings settings;
  private final DataPackStreamProvider dataPackStreamProvider;
  private DataPackStreamBuilderState state;

  public DataPackStreamBuilder(DataPackSettings settings, DataPackStreamProvider dataPackStreamProvider){
    this.settings = settings;
    this.dataPackStreamProvider = dataPackStreamProvider;
    this.state = new DataPackStreamBuilderState();
  }

  public DataPackStreamBuilder setName(String name){
    state.setName(name);
    return this;
  }

  public DataPackStreamBuilder setEncrypted(boolean encrypted){
    state.setEncrypted(encrypted);
    return this;
  }

  public DataPackStreamBuilder setEstimatedSize(long estimatedSize){
    state.setEstimatedSize(estimatedSize);
    return this;
  }

  public DataPackStreamBuilder reset(){
    this.state = new DataPackStreamBuilderState();
    return this;
  }

  public ChunkingOutputStream getStream(OutputStream outputStream){
    return getStream(outputStream, false);
  }

  public ChunkingOutputStream getStream(OutputStream outputStream, boolean deltaBlock)
  {
    FilterI noCompressionFilter = settings.getNoCompressionFilter();
    // Compression applies only to unencrypted entries whose name the no-compression filter does
    // not let through and whose estimate reaches the minimum size; e.g. with a minimum of 1024, an
    // estimate of 500 takes the identity branch.
    if(!state.isEncrypted() && !noCompressionFilter.allowsThrough(state.getName()) && state.getEstimatedSize() >= settings.getMinimumFileSizeCompressionThreshold()){
      return dataPackStreamProvider.getStream(outputStream, state.getEstimatedSize(), deltaBlock);
    } else {
      // This identity stream is not wrapped in DataPackMagicPrefixingOutputStream here, unlike the
      // streams the provider returns.
      return new SingleThreadedChunkingOutputStream(outputStream, new DataBlockIdentityOutputTransform(), ChunkingOutputStream.DEFAULT_CHUNK_SIZE, false, deltaBlock, true);
    }
  }
}
