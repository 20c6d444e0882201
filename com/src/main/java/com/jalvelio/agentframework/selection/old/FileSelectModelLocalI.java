/*
 * Declares an interface marked for RPC under the handler name "model", whose methods return byte
 * arrays, a status flag, a model or a tree node looked up by row index.
 */
package com.jalvelio.agentframework.selection.old;

import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoLocalTreeNodeI;
import com.jalvelio.agentframework.xmlrpc.RpcImplemented;

@RpcImplemented(handler = "model")
public interface FileSelectModelLocalI {
    FileSelectModelI getModel();
    
    byte[] getFilterData(); 
    
    DirInfoLocalTreeNodeI getNode(int row);
    
    byte[] getRoot();
    
    boolean updateFileTable(int row, boolean forced);
    
    byte[] saveBackupSet();

    boolean getNodeLockedStatus();
}
