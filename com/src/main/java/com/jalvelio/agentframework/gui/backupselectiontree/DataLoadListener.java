package com.jalvelio.agentframework.gui.backupselectiontree;

/**
 **
 * This interface is used to communicate information from a data loading
 * thread back to a GUI consuming that data.
 * <br><br>
 *
 */
public interface DataLoadListener<S, T> {
    
    /***
     * This method is called to notify the listener that one piece (possibly one or more nodes) of the data that the
     * loader has fetched - this is usually called in a worker thread and then handed to a GUI thread for display.
     * @param found This provides the indication as to whether the entry has been found. The implementation should alter
     *              the viewing mechanism to display a no data entity if no data was loaded.
     * @param path Possibly the unique identifier that that the data loader needs to tie to this data to be displayed 
     *             correctly - generally in a tree or table.
     * @param node The data to be added to the GUI.
     */
    public void addData(boolean found, S path, T node);

}
