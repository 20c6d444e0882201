/*
 * Walks the rows of one compiled SQLite statement as an IndexIterator. The statement pointer comes
 * from Database.execStep, and each step calls Database.native_step, whose null result marks the
 * end. hasNext fetches ahead and keeps that row until next hands it out, while next fetches for
 * itself when hasNext was skipped. close finalizes the statement once; Database.close calls it for
 * every iterator it handed out, and finalize calls it as a last resort.
 */
package com.jalvelio.sqlite;

import com.jalvelio.agentframework.index.IndexIterator;

import java.util.NoSuchElementException;

public class DatabaseIterator implements IndexIterator<String[]> {
  
  //--- Members -----------------------------------------------------
  
  /* Pointer to Virtual Machine */
  private long vm_ptr;
  
  /* Row fetched by the last step of the Virtual Machine, handed out
   * by next(). */
  private String[] lastRow;
  
  /* Remember if hasNext has been called since last call to next
   * Necessary so next can distinguish between a row already fetched
   * by hasNext and the need to fetch a new row from SQLite itself. */ 
  private boolean hasNextCalled;
  
  /**
   * Set only by hasNext when a step returns null; from then on next throws instead of stepping a
   * finished statement again.
   */
  private boolean atEnd;
  
  //--- Constructor -------------------------------------------------
  
  /**
   * Creates a new DatabaseIterator for the given compiled statement.
   * @param vm_ptr pointer to Virtual Machine
   */
  DatabaseIterator(long vm_ptr) {
	hasNextCalled = false;
	atEnd = false;
    this.vm_ptr = vm_ptr; 
  }
  
  //--- Private utils -----------------------------------------------
  
  /**
   * Drops the reference to the previously fetched row. 
   */
  private void clearPreviousRow(){
    if(lastRow == null)
      return; // has been just created
    lastRow = null; 
  }
  
  //--- IndexIterator -----------------------------------------------
  
  /**
   * Returns <code>true</code> if another row is available. Fetches the next
   * row from SQLite; further calls before {@linkplain #next()} don't fetch
   * again.
   * @return <code>true</code> if more elements; <code>false</code>, otherwise.
   */
  public boolean hasNext() { 
	// Only the first hasNext after a next steps the statement. At the end hasNextCalled stays true
	// because next throws, so repeated hasNext calls keep returning false without stepping.
	if(!hasNextCalled){
		hasNextCalled = true;
		try {
			clearPreviousRow();
			lastRow = Database.native_step(vm_ptr);
		} catch (SQLiteException s) {
			// Iterator methods cannot throw the checked SQLiteException, so it is rethrown
			// unchecked, carrying only its message.
			throw new RuntimeException(s.getMessage());
		}
	}
	
	if(lastRow == null)
	{
		atEnd = true;
		return false;
	}
	
	return true;
  } 
  
  /**
   * Returns the next row. If {@linkplain #hasNext()} was called since the
   * last call to this method, the row fetched there is returned; otherwise
   * a new row is fetched from SQLite.
   * @throws NoSuchElementException if the end has been reached
   */
  public String[] next() {
	  if(atEnd){
		  throw new NoSuchElementException("Iterated past end of database iterator");
	  }
	  if(!hasNextCalled){
		  //Execute this code only if the user didn't call hasNext first
		  try {
					clearPreviousRow();
					lastRow = Database.native_step(vm_ptr);
					// Without a prior hasNext the end is detected here; atEnd is not set on this
					// path.
					if(lastRow == null){
						throw new NoSuchElementException("Database iterator returned null. " +
								"Reached end of list.");
					}
		  } catch (SQLiteException s) {
			  throw new RuntimeException(s.getMessage());
	      }
      }
	  // Resetting the flag makes the following hasNext or next fetch a fresh row rather than
	  // return this one again.
	  hasNextCalled = false;
 	  return lastRow; 
  }
  
  /**
   * Not supported.  
   */
  public void remove() { 
    throw new RuntimeException("not implemented");
  }
  
  @Override
  public void close() throws SQLiteException {
    // A zero pointer means already closed, so a second close from Database.close or finalize does
    // nothing; the finally zeroes the pointer even if finalizing throws.
    if(vm_ptr != 0){
      try{
        Database.native_finalize(vm_ptr);
      }finally{
        vm_ptr = 0;
      }
    }
  }
  
  /**
   * Frees the Virtual Machine when the object is garbage collected.
   * @throws Throwable
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      close();
    } finally {
      super.finalize();
    }
  }
}
