/*
 * Immutable record of one scan: the object that scanned, the parent node, and the child nodes it
 * produced; the children array is kept as given, not copied.
 */
package com.jalvelio.agentframework.selection;

public class NodeScanEvent {

  private final Object source;
  private final SelectionNode parent;
  private final SelectionNode[] children;

  public NodeScanEvent(Object source, SelectionNode parent, SelectionNode[] children) {
    this.source = source;
    this.parent = parent;
    this.children = children;
  }

  public Object getSource() { return source; }
  
  public SelectionNode getParent() { return parent; }

  public SelectionNode[] getChildren() { return children; }
  
}
