/*
 * Declares the directory-node operations exposed by the RpcImplemented annotation under the
 * handler name dirinfo. Each call names its node by an int id instead of an object reference and
 * answers with a boolean or, for file-name lists, table data and children, a byte array.
 */
package com.jalvelio.agentframework.selection.old;

import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

@RpcImplemented ( handler = "dirinfo")
public interface DirInfoRpcI {

  public boolean hasAnyChildren ( int id );
  public boolean addSelection ( int id, String filename );
  public boolean addExcluded ( int id, String filename );
  public boolean addFilter ( int id, String filtername );
  public boolean removeFilter ( int id, String filtername );
  public boolean removeSelection ( int id, String filename );
  public boolean removeExcluded ( int id, String filename );
  public boolean setChecked ( int id, boolean val );
  public boolean clearSelection ( int id );
  public boolean setExcluded ( int id, boolean val );
  public byte[] getFilenames ( int id, String filter );
  public byte[] updateLocalFileTableAndGetNewData ( int id, boolean populateDtm );
  public byte[] getChildrenLocallyAndFetchNewChildren ( int id, boolean refresh );

}
