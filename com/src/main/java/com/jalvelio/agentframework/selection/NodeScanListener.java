/*
 * Callback told of each NodeScanEvent; NULL_NODE_SCAN_LISTENER is a shared listener, marked Dummy,
 * that ignores every event.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.gui.backupselectiontree.Dummy;

public interface NodeScanListener {

  static final NodeScanListener NULL_NODE_SCAN_LISTENER = new DummyScanListener();

  void nodesScanned(NodeScanEvent nodeScanEvent);
  
  public static class DummyScanListener implements NodeScanListener, Dummy {
    @Override
    public void nodesScanned(NodeScanEvent nodeScanEvent) {}
  }

}
