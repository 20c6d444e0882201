/*
 * Mutable holder for one file's name, encryption flag and estimated size, with plain accessors and
 * no checks, so a null name or negative size is stored exactly as given.
 */
package com.jalvelio.agentframework.datapackformat;

/**
 * The per-file facts a DataPackStreamBuilder collects: a fresh state has no name, is not
 * encrypted and has an estimated size of 0.
 */
public class DataPackStreamBuilderState
{
  private String name;
  private boolean encrypted;
  private long estimatedSize;

  public String getName(){
    return name;
  }

  public void setName(String name){
    this.name = name;
  }

  public boolean isEncrypted(){
    return encrypted;
  }

  public void setEncrypted(boolean encrypted){
    this.encrypted = encrypted;
  }

  public long getEstimatedSize(){
    return estimatedSize;
  }

  public void setEstimatedSize(long estimatedSize){
    this.estimatedSize = estimatedSize;
  }
}
