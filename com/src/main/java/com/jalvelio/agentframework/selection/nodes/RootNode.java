/*
 * Serves as the root of one backup set's selection tree, identified by a BackupSetId. It carries
 * the selection version, the linked backup set, and the last backup and failure times. Scanning
 * returns the file system roots supplied by NodeFactory, and scanSelectedChildren filters that
 * result to nodes whose Selection is included. A ScheduleNode among the children carries the set's
 * schedule, and setSchedule places it first.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.schedule.Schedule;
import com.jalvelio.agentframework.selection.BackupSetI;
import com.jalvelio.agentframework.selection.BackupTreeNodeType;
import com.jalvelio.agentframework.selection.FileScanListener;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.SelectionRule;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.Itq;
import com.google.common.base.Optional;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class RootNode extends AbstractSelectionNode
    { private final int version;
      /**
       * Fixed at construction; setBackupSet accepts only a set whose id equals it, and may update
       * the name stored inside it.
       */
      private final BackupSetId backupSetID;
      private BackupSetI backupSet;
      private Date lastBackup;
      private Date lastFail;

      /**
       * Builds the id from the guid, numeric id and name, and marks the node ROOT_NODE; the backup
       * set itself is attached later through setBackupSet.
       */
      protected RootNode(UUID guid, int id, String name, int version)
          { super(null,"<ROOT>",NodeFlag.ROOT_NODE);
            backupSetID = new BackupSetId(guid,id,name);
            this.version = version;
          }

      /**
       * Takes the id from the given set; unlike the other constructor, it passes no ROOT_NODE
       * flag.
       */
      protected RootNode(BackupSetI backupSet, int id, String name, int version)
          { super(null,"<ROOT>");
            backupSetID = backupSet.getId();
            this.backupSet = backupSet;
            this.version = version;
          }

      @Override
      public BackupSetI getBackupSet() { return (backupSet); }

      /**
       * The root has no tree node type, so callers switching on the type must handle null.
       */
      @Override
      public BackupTreeNodeType getNodeType() { return (null); }

      public BackupSetId getBackupSetID() { return (backupSetID); }

      public void setBackupSet(BackupSetI backupSet)
          {
            if (backupSet == null) throw new IllegalArgumentException("Backup set is required");
            // The id check keeps a root from being bound to a different backup set; a blank name
            // leaves the stored id's name as it was.
            if (backupSet.getId().equals(backupSetID) == false) throw new IllegalArgumentException("Backup set ID's does not match");
            this.backupSet = backupSet;
            if (backupSet.getName().trim().length() > 0)
              backupSetID.setName(backupSet.getName());
          }

      @Override
      public String getName() { return ((name != null) ? name.trim() : ""); }

      public int getSelectionVersion() { return (version);  }

      @Override
      public void scanAllChildren(Operation<SelectionNode> operation)
          { NodeFactory factory = NodeFactory.getInstance();
            // File system roots go to the operation first, then the entries of pl.
            Itq.from(factory.getFileSystemRootNodes(this)).cast(SelectionNode.class).perform(operation);
            SelectionNode[] pl = new SelectionNode[0];
            List<SelectionNode> tmpChildren = getChildrenList();
            SelectionNode[] children = (tmpChildren != null ? tmpChildren.toArray(new SelectionNode[tmpChildren.size()]) : new SelectionNode[0]);
            // Sorting relies on the nodes' natural ordering and is required by the binarySearch
            // lookups below, which swap in an existing child for a scanned node.
            Arrays.sort(children);
            List<SelectionRule> rules = getNodeRules();
            if (rules != null && rules.size() > 0)
              for (SelectionNode node:pl)
                  { int ndx = Arrays.binarySearch(children,node);
                    if (ndx > 0)
                      node = children[ndx];
                    Selection sel = node.getSelection();
                    if (sel == null)
                      for (SelectionRule rule:rules)
                          { Selection selected = Selection.getInstance(node.getNodeType(),rule.apply(node));
                            if (selected == null)
                              {
                                node.setSelection(selected);
                                break;
                              }
                          }
                  }
            Itq.from(pl).perform(operation);
          }

      @Override
      public Iterable<SelectionNode> scanAllChildren(FileScanListener listener, boolean addAsChildren)
          { NodeFactory factory = NodeFactory.getInstance();
            SelectionNode[] fs = factory.getFileSystemRootNodes(this);
            SelectionNode[] pl = new SelectionNode[0];
            // A null from the factory yields an empty list instead of null.
            if (fs == null)
              return (Arrays.asList(pl));
            List<SelectionNode> tmpChildren = getChildrenList();
            SelectionNode[] children = (tmpChildren != null ? tmpChildren.toArray(new SelectionNode[tmpChildren.size()]) : new SelectionNode[0]);
            Arrays.sort(children);
            List<SelectionRule> rules = getNodeRules();
            if (rules != null && rules.size() > 0)
              for (SelectionNode node:pl)
                  { int ndx = Arrays.binarySearch(children,node);
                    if (ndx > 0)
                      node = children[ndx];
                    Selection sel = node.getSelection();
                    if (sel == null)
                      for (SelectionRule rule:rules)
                          { Selection selected = Selection.getInstance(node.getNodeType(),rule.apply(node));
                            if (selected == null)
                              {
                                node.setSelection(selected);
                                break;
                              }
                          }
                  }
            // The result is the factory roots followed by pl in one array; Arrays.asList gives a
            // fixed-size view, so callers cannot add or remove entries.
            SelectionNode[] result = new SelectionNode[fs.length + pl.length];
            if (fs.length > 0)
              System.arraycopy(fs,0,result,0,fs.length);
            if (pl.length > 0)
              System.arraycopy(pl,0,result,fs.length,pl.length);
            return (Arrays.asList(result));
          }

      @Override
      public SelectionNode createChild(String name)
          {
            // Every child created by name is a file system node.
            return (new FileSystemNode(this,name));
          }

      @Override
      public SelectionNode createChild(String name, Object dataObject)
          {
            // Only File data objects are accepted, and only the name is passed on, not the File
            // itself.
            if (dataObject instanceof File)
              return (new FileSystemNode(this,name));
            else
              throw new IllegalArgumentException("Method only implemented for file nodes - use createChild(String) in stead");
          }

      @Override
      public Iterable<SelectionNode> scanSelectedChildren(FileScanListener listener)
          { Iterable<SelectionNode> result = scanAllChildren(listener,true);
            // The filter runs over the full scan with addAsChildren true and drops any node whose
            // Selection is null or not included.
            return (Itq.from(result).where(new Transform<SelectionNode,Boolean>() { @Override
                                                                                    public Boolean transform(SelectionNode node)
                                                                                        { Selection selection = node.getSelection();
                                                                                          return (selection != null && selection.included());
                                                                                        }
                                                                                 }
                                          )
                   );
          }

      public Optional<Date> getLastBackupTime() { return (Optional.fromNullable(lastBackup)); }

      public void setLastBackupTime(Date time)
          { lastBackup = time;
            if (time == null) return;
            if (lastFail == null) return;
            // A later successful backup clears an older failure. With a failure at time T1 and a
            // backup at a later T2, lastFail becomes null. A failure after the backup, or a null
            // backup time, leaves lastFail unchanged.
            if (lastFail.before(time))
              lastFail = null;            
          }

      public Optional<Date> getLastFailTime() { return (Optional.fromNullable(lastFail)); }

      public void setLastFailTime(Date time)
          { lastFail = time;
          }


      public Schedule getSchedule()
          {
            List<SelectionNode> children = getChildrenList();
            if (children == null)
              return (null);
            // Returns the schedule of the first ScheduleNode among the children, or null when
            // there are no children or none of them is a schedule node.
            for (SelectionNode child:children)
                if (child instanceof ScheduleNode)
                  return (((ScheduleNode)child).getSchedule());
            return (null);
          }

      public void setSchedule(Schedule schedule)
          { removeSchedule();
            // A null schedule is replaced by Schedule.getUpgradeInstance(); earlier schedule nodes
            // are removed first, so the root then holds one schedule node, at index 0.
            ScheduleNode scheduleNode = new ScheduleNode(this,schedule != null ? schedule : Schedule.getUpgradeInstance());
            addChildAt(0,scheduleNode);
          }

      public void removeSchedule()
          { List<SelectionNode> children = getChildrenList();
            if (children == null)
              return;
            // Iterates over an array copy so removeChild can change the child list during the
            // loop; every ScheduleNode is removed, not only the first.
            for (SelectionNode child:children.toArray(new SelectionNode[children.size()]))
                if (child instanceof ScheduleNode)
                  removeChild(child);
          }
    }
