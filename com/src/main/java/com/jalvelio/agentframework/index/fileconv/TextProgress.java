/*
 * Receives free-text progress messages through a single setter.
 */
package com.jalvelio.agentframework.index.fileconv;

public interface TextProgress {
   void setProgressMessage(String message);
}
