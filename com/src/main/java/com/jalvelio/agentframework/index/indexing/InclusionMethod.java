/*
 * Maps each way a node can be included, explicit include or filter match, to the character of
 * NodeFlag INCLUDED or FILTERED.
 */
package com.jalvelio.agentframework.index.indexing;

import com.jalvelio.agentframework.selection.NodeFlag;

public enum InclusionMethod {
   SPECIFIC_INCLUDE(NodeFlag.INCLUDED.toChar()),
   FILTER_MATCH(NodeFlag.FILTERED.toChar());

   private char id;

   private InclusionMethod(char id) {
      this.id = id;
   }

   public char toChar() {
      return this.id;
   }
}
