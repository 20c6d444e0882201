package com.jalvelio.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Walks the component tree from root, or from every frame, and queues the task on the EDT for each
 * instance of clazz. A skipped component is passed over together with its whole subtree.
 */
public class Refresher<T extends Component> implements Runnable {
   
   private final Component root;
   private final Class<T> clazz;
   private final Task<T> task;
   private final Component[] skipped;
   
   /**
    * @param component The component to start in, or null for doing all frames
    * @param clazz Class to perform the task at
    * @param task Task to perform, run later on the EDT
    * @param skipped Components to skip 
    */
   public Refresher(Component component, Class<T> clazz, Task<T> task, Component... skipped) {
      this.root = component;
      this.clazz = clazz;
      this.task = task;
      this.skipped = skipped;
      if (this.clazz == null || this.task == null) {
         throw new IllegalArgumentException("Both class and task must be spesified");
      }
   }
   
   /**
    * Performs the task on all frames.
    * @param clazz Class to perform the task at
    * @param task Task to perform, run later on the EDT
    * @param skipped Components to skip
    */
   public Refresher(Class<T> clazz, Task<T> task, Component... skipped) {
      this(null, clazz, task, skipped);
   }
   
   /**
    * Follows parents to the top. A null input returns null.
    */
   public static Component getTopLevelComponent(Component component) {
      if (component == null) {
         return null;
      }
      while (component.getParent() != null) {
         component = component.getParent();
      }
      return component;
   }
   
   private boolean skip(Component c) {
      if (skipped == null) {
         return false;
      }
      for (Component s : skipped) {
         // Compared by identity, not equals.
         if (s == c) {
            return true;
         }
      }
      return false;
   }
   
   public void performTask(final Component component) {
      // Returning before the recursion also skips all of this component's children.
      if (skip(component)) {
         return;
      }
      if (clazz.isInstance(component)) {
         // Only the task is deferred. The traversal itself runs on the calling thread, so the tree
         // may change before a queued task runs.
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               task.perform((T)component);
            }
         });
      }
      if (component instanceof Container) {
         for (Component child : ((Container)component).getComponents()) {
            performTask(child);
         }
      }
   }
   
   @Override
   public void run() {
      if (root == null) {
         // Frame.getFrames returns every frame the application has created, including invisible
         // ones. Windows that are not frames are reached only if one is given as root.
         for (Frame f : Frame.getFrames()) {
            performTask(f);
         }
      } else {
         performTask(root);
      }
   }
   
   public static interface Task<T extends Component> {
      public void perform(T component);
   }
}
