/*
 * Closable iterator over index rows, with elements typed only as Object.
 */
package com.jalvelio.agentframework.index.shared;

public interface IndexRowEntryIteratorI extends IndexIteratorI<Object> {

}
