/*
 * Holds a backup set's Schedule as a leaf node in the selection tree, with a fixed qualified name,
 * no children and no rules, and with equality defined so any two ScheduleNode instances compare
 * equal.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.schedule.Schedule;
import com.jalvelio.agentframework.selection.FileScanListener;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.SelectionRule;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.invoke.constructs.Operation;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("serial")
public class ScheduleNode extends AbstractSelectionNode
    { private Schedule schedule;

      public ScheduleNode(SelectionNode parent, Schedule schedule)
          {
            // The super call must come first, so the superclass is initialised before the null
            // check; a null schedule then throws IllegalArgumentException.
            super(parent,Shortcuts.$S("A_O_D_Schedule"),NodeFlag.SCHEDULE);
            this.schedule = schedule;
            if (schedule == null) throw new IllegalArgumentException("Scheduler parameter must be specified");
          }

      public Schedule getSchedule() { return (schedule); }

      @Override
      public String getQualifiedName() { return ("$special_node_schedule$"); }

      @Override
      public void scanAllChildren(Operation<SelectionNode> operation) {}

      /**
       * Returns an empty list, whereas scanSelectedChildren returns null, so callers must handle
       * both.
       */
      @Override
      public Iterable<SelectionNode> scanAllChildren(FileScanListener listener, boolean addAsChildren) { return (Collections.<SelectionNode>emptyList()); }

      @Override
      public List<SelectionRule> getAllRules() { return (null); }

      @Override
      public List<SelectionNode> scanSelectedChildren(FileScanListener listener) { return (null); }

      @Override
      public SelectionNode createChild(String name)
          {
            throw new IllegalStateException("Schedule node is not allowed children");
          }

      @Override
      public SelectionNode createChild(String name, Object dataObject)
          {
            throw new IllegalStateException("Schedule node is not allowed children");
          }

      /**
       * equals treats every instance of exactly this class as equal regardless of its schedule, so
       * hashCode uses one constant per class to stay consistent; a subclass instance is not equal,
       * because getClass is compared.
       */
      @Override
      public int hashCode()
          { return (Schedule.class.hashCode());
          }

      @Override
      public boolean equals(Object ref)
          { if (ref == null)
              return (false);
            return (ref.getClass().equals(this.getClass()));
          }
    }
