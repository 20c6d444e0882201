/*
 * Builds the compressing output stream for a data pack: the chunk transform follows the
 * compression level, the stream is single-threaded or parallel depending on size and settings, and
 * the output always starts with the CHUNKED pack magic. Settings are read on each getStream call,
 * while the executor is fixed at construction and shared by every parallel stream made here.
 */
package com.jalvelio.agentframework.datapackformat;

import com.jalvelio.agentframework.datapackformat.chunking.ChunkFormatType;
import com.jalvelio.agentframework.datapackformat.chunking.ChunkTransform;
import com.jalvelio.agentframework.datapackformat.chunking.ChunkingOutputStream;
import com.jalvelio.agentframework.datapackformat.chunking.ParallelChunkingOutputStream;
import com.jalvelio.agentframework.datapackformat.chunking.SingleThreadedChunkingOutputStream;
import com.jalvelio.agentframework.datapackformat.lz4.Lz4CompressTransform;
import com.jalvelio.agentframework.datapackformat.zlib.ZlibDeflateTransform;
import com.jalvelio.util.datablocks.DataBlockIdentityOutputTransform;
import com.jalvelio.util.exceptions.ArgumentNullException;

import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class DataPackStreamProvider
{
  private static final Logger log = Logger.getLogger(DataPackStreamProvider.class);

  private final DataPackSettings settings;
  /**
   * May be null, in which case every stream falls back to single-threaded chunking.
   */
  private final ExecutorService executorService;

  public DataPackStreamProvider(DataPackSettings settings, final ExecutorService executorService){
    if(settings == null) throw new ArgumentNullException("settings");
    this.settings = settings;
    this.executorService = executorService;
  }

  public DataPackStreamProvider(DataPackSettings settings){
    // This pool has four threads regardless of getThreadCount.
    this(settings, Executors.newFixedThreadPool(4));
  }

  public ChunkingOutputStream getStream(OutputStream outputStream){
    return getStream(outputStream, false);
  }

  public ChunkingOutputStream getStream(OutputStream outputStream, boolean deltaBlock){
    // -1 is the marker for an unknown size.
    return getStream(outputStream, -1, deltaBlock);
  }

  public ChunkingOutputStream getStream(OutputStream outputStream, long sourceSizeEstimation, boolean deltaBlock){
    ChunkTransform chunkTransform;

    int compressionLevel = settings.getCompressionLevel();

    // Only exactly -1 counts as unknown, and unknown sizes are treated like large ones; e.g. with
    // a threshold of 1000000, estimates of -1 and 5000000 qualify for parallel mode while 200 does
    // not.
    boolean unknownSizeFile = sourceSizeEstimation == -1;
    boolean largeFile = sourceSizeEstimation > settings.getParallelCompressionThreshold();

    boolean useParallel = settings.isParallelCompressionEnabled() && (unknownSizeFile || largeFile);

    if(useParallel && executorService == null){
      useParallel = false;
      log.warn("Set to use parallel compression but no executor was provided");
    }

    // The parallel decision is made before choosing the transform because the LZ4 transform is
    // told whether it runs in parallel.
    switch(compressionLevel){
      case 0:
        // The isDebugEnabled guard skips String.format when debug logging is off.
        if(log.isDebugEnabled()) log.debug(String.format("Compression for file with estimated size of %d: Uncompressed", sourceSizeEstimation));
        chunkTransform = new DataBlockIdentityOutputTransform();
        break;
      case 1:
        if(log.isDebugEnabled()) log.debug(String.format("Compression for file with estimated size of %d: Chunked LZ4", sourceSizeEstimation));
        chunkTransform = new Lz4CompressTransform(ChunkFormatType.LZ4.getMagic(), useParallel);
        break;
      case 2:
        if(log.isDebugEnabled()) log.debug(String.format("Compression for file with estimated size of %d:  Chunked ZLib on level 6", sourceSizeEstimation));
        chunkTransform = new ZlibDeflateTransform(ChunkFormatType.ZFILE.getMagic(),6);
        break;
      case 3:
      // Level 3 and any unlisted level, including negatives, use zlib level 9.
      default:
        if(log.isDebugEnabled()) log.debug(String.format("Compression for file with estimated size of %d:  Chunked ZLib on level 9", sourceSizeEstimation));
        chunkTransform = new ZlibDeflateTransform(ChunkFormatType.ZFILE.getMagic(),9);
        break;
    }

    // Both return paths write through this wrapper, so the CHUNKED magic precedes the chunk data.
    DataPackMagicPrefixingOutputStream dp = new DataPackMagicPrefixingOutputStream(outputStream, DataPackFormatType.CHUNKED);
    if(useParallel){
      log.debug("Using parallel chunking compression");
      return new ParallelChunkingOutputStream(dp, executorService, chunkTransform, deltaBlock);
    }
    log.debug("Using single threaded chunking compression");
    return new SingleThreadedChunkingOutputStream(dp, chunkTransform, deltaBlock);
  }
}
