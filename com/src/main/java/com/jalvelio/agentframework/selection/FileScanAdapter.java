/*
 * Turns batches of scanned files into batches of selection tree nodes. The node factory makes each
 * file in a FileScanEvent into a node under a fixed parent, optionally records it in a caller's
 * collection, and delivers the batch as a NodeScanEvent to a node scan listener. A missing or
 * Dummy node listener skips the whole conversion, so no nodes are built or appended in that case.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.agentframework.gui.backupselectiontree.Dummy;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class FileScanAdapter implements FileScanListener {

    private final NodeScanListener nodeScanListener;
    private final NodeFactoryI<?, ?, ?, ?, ?> factory;
    private final SelectionNode parent;
    /**
     * Optional sink; when non-null, every node built is also added here, in file order.
     */
    private final Collection<SelectionNode> appendTo;
    
    public FileScanAdapter(NodeScanListener nodeScanListener, 
            NodeFactoryI<?, ?, ?, ?, ?> factory, SelectionNode parent) {
        this.nodeScanListener = nodeScanListener;
        this.factory = factory;
        this.parent = parent;
        this.appendTo = null;
    }
    
    public FileScanAdapter(NodeScanListener nodeScanListener, 
            NodeFactoryI<?, ?, ?, ?, ?> factory, SelectionNode parent, 
            Collection<SelectionNode> appendTo) {
        this.nodeScanListener = nodeScanListener;
        this.factory = factory;
        this.parent = parent;
        this.appendTo = appendTo;
    }

    @Override public void filesScanned(FileScanEvent event) throws Exception {
        if (this.nodeScanListener != null && !(this.nodeScanListener instanceof Dummy))
            this.nodeScanListener.nodesScanned(this.convert(event));
    }
    
    /**
     * Keeps the event source and the parent. A null or empty file list yields an event with no
     * nodes rather than null. Example: a batch of three files gives three nodes in the same order.
     */
    private NodeScanEvent convert(FileScanEvent event) {
        List<File> files = event.getFiles();
        if (files == null || files.size() == 0)
            return new NodeScanEvent(event.getSource(), this.parent, new SelectionNode[0]);
        
        SelectionNode[] nodes = new SelectionNode[files.size()];
        boolean append = (this.appendTo != null);
        for (int i=0; i<nodes.length; ++i) {
            nodes[i] = factory.createFileSystemNode(parent, files.get(i));
            if (append) this.appendTo.add(nodes[i]);
        }
        return new NodeScanEvent(event.getSource(), this.parent, nodes);
    }
    
    @Override public String toString() {
        return "FileScanAdapter: " + (this.parent != null ? this.parent.toString() : "?");
    }
}
