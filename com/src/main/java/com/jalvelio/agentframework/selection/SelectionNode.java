/*
 * Defines a node in a selection tree by extending Selectable. It adds parent and child access,
 * child creation, child scans and merging from another node. It also holds the rules attached to
 * the node and answers questions about inclusion. DEFAULT_COMPARATOR orders nodes by their
 * toString text for sort.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.invoke.constructs.Operation;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

public interface SelectionNode extends Selectable, ConsoleNode, Comparable<SelectionNode> {
    Comparator<SelectionNode> DEFAULT_COMPARATOR=new Comparator<SelectionNode>() {
        @Override
        public int compare(SelectionNode o1, SelectionNode o2) {
            // Null nodes sort before any node, and two nulls count as equal.
            if (o1==null || o2==null) return (o1!=null ? 1 : (o2!=null ? -1 : 0));
            String s1=o1.toString();
            String s2=o2.toString();
            // Null strings sort first, and other strings compare case-sensitively, so "Zeta" comes
            // before "alpha".
            if (s1==null || s2==null) return (s1!=null ? 1 : (s2!=null ? -1 : 0));
            return s1.compareTo(s2);
        }
    };
    BackupSetI getBackupSet();
    BackupTreeNodeType getNodeType();
    String getName();
    Set<NodeFlag> getAttributes();
    Set<NodeFlag> getNodeTypeAttributes();
    String getQualifiedName();
    SelectionNode getParent();
    SelectionNode createChild(String value) throws Exception;
    SelectionNode createChild(String value, Object virtualData) throws Exception;
    void addChildren(SelectionNode... nodes);
    void addChildren(Iterable<SelectionNode> nodes);
    SelectionNode[] getChildren();
    List<SelectionNode> getChildrenList();
    SelectionNode findChild(String name);
    void removeChild(SelectionNode child);
    void scanAllChildren(Operation<SelectionNode> operation);
    Iterable<SelectionNode> scanAllChildren(FileScanListener scanListener, boolean immediateScan);
    void scanChildren(NodeChildFilter filter, Operation<SelectionNode> operation);
    Iterable<SelectionNode> scanSelectedChildren(FileScanListener scanListener);
    boolean isVirtual();
    SelectionNode getPeer(boolean firstChild);
    boolean allowDisplay();
    List<SelectionRule> getNodeRules();
    List<SelectionRule> getAllRules();
    List<SelectionRule> getRulesList();
    void addRule(SelectionRule rule);
    void removeRule(SelectionRule rule);
    void removeUserRules();
    void sort(Comparator<SelectionNode> comparator);
    void merge(SelectionNode sourceNode, int scanDepth);
    void addScanListener(FileScanListener scanListener);
    void removeScanListener(FileScanListener scanListener);
    boolean cleanup();
    String getNodeMetaData(MetaDataType type);
    String getNodeData();
    boolean isExcluded();
    boolean isIncluded();
    boolean hasSomeIncluded();
    boolean hasSomeUserSelection();
}
