/*
 * Supplies the executor used for parallel compression, sized from DataPackSettings: a fixed pool
 * with getThreadCount threads when parallel compression is enabled, otherwise null.
 */
package com.jalvelio.agentframework.datapackformat;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.ex.Provider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class DataPackExecutorServiceProvider implements Provider<ExecutorService>
{
  private static final Logger log = Logger.getLogger(DataPackExecutorServiceProvider.class);
  private final DataPackSettings settings;

  public DataPackExecutorServiceProvider(DataPackSettings settings){
    if(settings == null) throw new ArgumentNullException("settings");
    this.settings = settings;
  }

  @Override
  public ExecutorService get()
  {
    // Each call builds a new pool that this class does not keep, so the caller owns its shutdown.
    if(settings.isParallelCompressionEnabled()){
      int inparallel = settings.getThreadCount();
      log.info("Number of threads to use for compression: " + inparallel);
      return Executors.newFixedThreadPool(inparallel);
    }
    log.info("Number of threads to use for compression: 1");
    // Callers must accept null here; DataPackStreamProvider treats a null executor as
    // single-threaded.
    return null;
  }
}
