/*
 * Maps each authority that can include a node to the character of a NodeFlag: PROFILED, USER, or
 * ADMINISTRATOR for MANDATORY.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.selection.NodeFlag;

public enum InclusionAuthority {
   PROFILING(NodeFlag.PROFILED.toChar()),
   USER(NodeFlag.USER.toChar()),
   MANDATORY(NodeFlag.ADMINISTRATOR.toChar());

   private char uid;

   private InclusionAuthority(char uid) {
      this.uid = uid;
   }

   public char toChar() {
      return this.uid;
   }
}
