/*
 * Hands out a new DataPackStreamBuilder per call, all sharing the same settings and stream
 * provider but each with its own builder state.
 */
package com.jalvelio.agentframework.datapackformat;

public class DataPackStreamBuilderFactory
{
  private final DataPackSettings settings;
  private final DataPackStreamProvider dataPackStreamProvider;

  public DataPackStreamBuilderFactory(DataPackSettings settings, final DataPackStreamProvider dataPackStreamProvider){
    this.settings = settings;
    this.dataPackStreamProvider = dataPackStreamProvider;
  }

  public DataPackStreamBuilder createBuilder(){
    return new DataPackStreamBuilder(settings, dataPackStreamProvider);
  }
}
