/*
 * Models a local directory in the selection tree: whether it is checked or excluded, which files
 * are selected or excluded one by one, which filters and profiling filters apply, and how its
 * files and subdirectories are listed through DirIterator. A node marked virtual forwards its
 * filter, selection, scanning and listing calls to its peer. The second constructor rebuilds a
 * serialized DirInfo tree recursively, recording each new node in the old node's newCounterpart so
 * that peer links can be restored once both ends exist. Children are discovered lazily:
 * hasAnyChildren scans at most once per successful scan, and getChildrenAsLocal rebuilds the child
 * list only on refresh.
 */
package com.jalvelio.agentframework.selection.old;

import com.jalvelio.agentframework.gui.FileCheckData;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoI;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoLocalTreeNodeI;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoTreeNodeI;
import com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI;
import com.jalvelio.agentframework.selection.filters.FilterI;
import com.jalvelio.agentframework.selection.filters.FilterManagerI;
import com.jalvelio.agentframework.selection.filters.NativeFilenameFilter;
import com.jalvelio.agentframework.selection.filters.ProfilingFilterSet;
import com.jalvelio.util.Empty;
import com.jalvelio.util.file.DirIterator;
import com.jalvelio.util.file.DirIteratorFactory;
import com.jalvelio.util.file.FileInfo;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.os.OperatingSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Local file-system node description for the legacy selection tree,
 * based upon the DirInfoAbs API.
 */
public class DirInfoLocal extends DirInfoAbs implements DirInfoLocalTreeNodeI {
  
	static final long serialVersionUID = 8237348471891083651L;

  /**
   * Creates a node for the given directory path.
   * @param dirAbsolutePath
   */
  public DirInfoLocal ( String dirAbsolutePath, DirInfoLocal parent, FilterManagerI filterManager ) {
	  // The path is moulded by FileUtils.getMouldedPath before the superclass receives it, so
	  // every node stores paths in the same form.
	  super(FileUtils.getMouldedPath(dirAbsolutePath), parent, filterManager);
  }

  /**
   * Converts one serialized node and, at the end, all of its descendants, passing this as their
   * parent so the ancestor walk over filters below can reach the nodes already built above.
   */
  public DirInfoLocal ( DirInfo oldNode, DirInfoLocal parent, FilterManagerI filterManager ){
	  super(FileUtils.getMouldedPath(oldNode.dirName.getAbsolutePath()), parent, filterManager );
    this.drive = oldNode.drive;
    this.mydocs = oldNode.mydocs;
    this.virtual = oldNode.virtual;
    // A virtual node copies no selection state because its calls go to the peer; it still takes
    // part in peer linking and child conversion further down.
    if ( !virtual){
      this.checked = oldNode.checked && !isChecked();
      this.excluded = oldNode.excluded && !isExcluded();
      this.fetchedChildren = false;
      // The old child count seeds hasChildren without touching the disk: an old node with 3
      // children yields true, a null or empty childArray yields false.
      this.hasChildren = oldNode.childArray == null ? false : oldNode.childArray.size() > 0;
      this.scanned = oldNode.scanned;
      // Copying into a TreeSet sorts the names and drops duplicates.
      if ( oldNode.excludedFiles != null ){ this.excludedFiles = new TreeSet<String>(oldNode.excludedFiles);}
      if ( oldNode.selectedFiles != null ){ this.selectedFiles = new TreeSet<String>(oldNode.selectedFiles);}
      if ( oldNode.filters != null ){
        // The old filter string holds filter names separated by semicolons, so "a;b" yields the
        // tokens a and b, each looked up through filterManager.
        StringTokenizer ft = new StringTokenizer( oldNode.filters, ";", false );
        while (ft.hasMoreTokens()){
          String filtername = ft.nextToken();
          FilterI f = filterManager.getFilter(filtername);
          // skip filters already applied by an ancestor
          boolean shouldAdd = true;
          // Walks from the direct parent towards the root, stopping at the first ancestor whose
          // filter set already contains f; ancestors with no set leave shouldAdd unchanged.
          DirInfoLocal ancestor = parent;
          while ( shouldAdd && ancestor != null){
        	  if( ancestor.filters != null){
        		  shouldAdd = !ancestor.filters.contains(f);
        	  }
        	  ancestor = ancestor.getParentNodeAsLocal();
          }
          if ( shouldAdd ){
            this.addFilter(f);
          }
        }
      }
    }
    // Recording the counterpart before peer linking makes linking order-independent: the first
    // node of a pair to be converted finds no counterpart on its peer and skips, and the second
    // finds the first and links both directions.
    oldNode.newCounterpart = this;
    if ( oldNode.peer != null && oldNode.peer.newCounterpart != null){
      this.peer = oldNode.peer.newCounterpart;
      oldNode.peer.newCounterpart.peer = this;
    }
    // The Vector is sized to the old child count, 0 when there are none; each child is converted
    // depth-first with this node as its parent.
    childArray = new Vector<>( oldNode.childArray == null ? 0 : oldNode.childArray.size() );
    for ( int i = 0; oldNode.childArray != null && i<oldNode.childArray.size(); i++ ){
      childArray.add( new DirInfoLocal(oldNode.childArray.get( i ), this, filterManager) );
    }
  }

  /**
   * The filter set is created through filterManager only on the first add, so filters stays null
   * for a node that never had a filter.
   */
  public synchronized void addFilter ( FilterI filter ){
	  if ( virtual ){
		  peer.addFilter( filter );
	  } else {
		  if ( filters == null ) {
			  filters = filterManager.newSet();
		  }
		  filters.add( filter );
	  }
  }

  /**
   * A null set holds no filters, so there is nothing to remove.
   */
  public synchronized void removeFilter ( FilterI filter ){
	  if ( virtual ){
		  peer.removeFilter( filter );
	  }else{
		  if ( filters == null ){ return;}
		  filters.remove( filter );
	  }
  }
  
  /**
   * Profiling filters are kept in their own ProfilingFilterSet, created on first use, apart from
   * the ordinary filters.
   */
  public synchronized void addProfilingFilter(FilterI filter){
	  if ( virtual ){
		  peer.addProfilingFilter(filter);
	  }else{
		  if ( profilingFilters == null ) {
			  profilingFilters = new ProfilingFilterSet();
		  }
		  profilingFilters.add(filter);
	  }
  }
  
  public synchronized void removeProfilingFilter ( FilterI filter ){
	  if ( virtual ){
		  peer.removeProfilingFilter(filter);
	  }else{
		  if ( profilingFilters == null ){ return;}
		  profilingFilters.remove( filter );
	  }
  }

  /**
   * clearSelection sets selectedFiles to null, which this method treats as an empty set.
   */
  public synchronized void removeSelection ( String filename ){
	  if ( virtual ){
		  peer.removeSelection( filename );
	  }else{
		  if ( selectedFiles == null ){ return;}
		  selectedFiles.remove( filename );
	  }
  }

  /**
   * The cast throws ClassCastException for a parent of any other type; a root gives null, which
   * ends the ancestor walk in the converting constructor.
   */
  public DirInfoLocal getParentNodeAsLocal(){
	  return (DirInfoLocal) this.getParent();
  }

  /**
   * A null set, as left by clearSelection, holds no excluded files.
   */
  public synchronized void removeExcluded ( String filename ){
    if ( virtual ){
      peer.removeExcluded( filename );
    }else{
      if ( excludedFiles == null ){ return;}
      excludedFiles.remove( filename );
    }
  }

  /**
   * Scans the directory only while scanned is false and stops at the first subdirectory that is
   * not a link. On a volume-based system a root node lists the volumes instead. An IOException
   * leaves scanned false so the next call tries again; after a successful scan the cached
   * hasChildren is returned without touching the disk.
   */
  public boolean hasAnyChildren() {
    if ( virtual ){
      return peer.hasAnyChildren();
    }else{
      if ( scanned == false ) {
        DirIterator iterator;
        try {
          if(OperatingSystem.isVolumeBased() && (this.getParent() == null)) {
            iterator = DirIteratorFactory.createRootIterator(true);
          } else {
            iterator = DirIteratorFactory.createIterator(this.getMouldedAbsolutePath(), "*", true);
          }
          try {
            while (iterator.hasMoreFiles()) {
              FileInfo finfo = iterator.nextFile();
              if ( finfo.isDirectory() == true && finfo.isLink() == false ) {
                hasChildren = true;
                break;
              }
            }
          } finally {
            // Closed in finally so the iterator is released even when listing throws.
            iterator.close();
          }
          scanned = true;
        }
        catch (IOException fnf) {
          scanned = false;
          hasChildren = false;
        }
      }
      return hasChildren;
    }
  }

	@Override
	public DirInfoTreeNodeI newNode(String dirAbsoluteMouldedPath) {
		// The new child probes the disk for subdirectories and sets its selection state before it
		// is handed back.
		DirInfoLocal d = new DirInfoLocal(dirAbsoluteMouldedPath, this, filterManager);
		d.hasAnyChildren();
		d.setSelectionState();
		return d;
	}

  // implements DirInfoI
  public synchronized void setChecked( boolean val ){
    if( virtual ) {
      peer.setChecked ( val );
    }else{
      if ( val == false && isParentIncluded()){ return; }
      this.checked = val;
      Enumeration<DirInfoTreeNodeI> en = childArray.elements();
      while (en.hasMoreElements()){
        DirInfoTreeNodeI d = en.nextElement();
        d.setChecked( false );
      }
    }
  }

  public synchronized void clearSelection(){
    if ( virtual ){
      peer.clearSelection();
    }else{
      // Returns early when hasSome and hasExcluded are both false, which spares the walk over the
      // subtree. Otherwise the flags are cleared, the file lists and filters are set to null, and
      // every child is cleared in turn.
      if ( hasSome() == false && hasExcluded() == false) { return; } ;
      this.checked = false;
      this.excluded = false;
      this.excludedFiles = null;
      this.filters = null;
      this.selectedFiles = null;
      Enumeration<DirInfoTreeNodeI> en = childArray.elements();
      while (en.hasMoreElements()){
        DirInfoTreeNodeI d = en.nextElement();
        d.clearSelection();
      }
    }
  }
  
  public synchronized void setExcluded( boolean val ){
    if( virtual ) {
      peer.setExcluded ( val );
    }else{
      // Clearing is refused while isParentExcluded() holds; unlike setChecked, this leaves the
      // children untouched.
      if ( val == false && isParentExcluded() ){ return; }
      this.excluded = val;
    }
  }

  @Override
  public List<String> populateDetailTable( TableSorterI tm, boolean freshNotCached){
    if ( virtual ){
      return peer.populateDetailTable(tm, freshNotCached);
    }else{
      if ( tm != null ) {
        tm.clear();
      }
      List<FileInfo> files = this.getFilesAndDirsAsList( "*", true );
      if ( tm != null ) {
        tm.initData( files.size() );
      }
      String thisdir = getMouldedAbsolutePath();
      Vector<String> subdirs = new Vector<String>();
      for (int index = 0; index < files.size(); index++) {
        FileInfo finfo = files.get(index);
        if ( FileUtils.isDisplayableDrive( finfo.getPath() ))
        {     // don't show drives listed in drive filter
          if ( tm != null ) {
            if ( ! finfo.isDirectory() )
            {
              tm.addRow(new FileCheckData( finfo, thisdir ));
            }
            else if ( finfo.isLink() == false ) {
              subdirs.add( FileUtils.getMouldedPath(finfo.getPath()) );
            }
          } // if tm != null
          else // if tm == null
          {
            if ( finfo.isLink() == false && finfo.isDirectory() )
            {
              subdirs.add( FileUtils.getMouldedPath(finfo.getPath()) );
            }
          }
        }   // if check available
      }
      return subdirs;
    }
  }

	/**
	 * With a model, a refresh updates that model's file table through updateFileTable instead of
	 * rescanning into the child list.
	 */
	@Override
	public DirInfoI[] getChildren(boolean refresh, FileSelectModelI model) {
		return this.getChildrenAsLocal(refresh, model);
	}
	
	/**
	 * With no model, a refresh rescans the directory and rebuilds childArray from the
	 * subdirectories found.
	 */
	@Override
	public DirInfoI[] getChildrenAsLocal(boolean refresh) {
		return this.getChildrenAsLocal(refresh, null);
	}

  /**
   * Without refresh, only the current childArray is returned. A virtual node refreshes its peer
   * and then sorts its own childArray with comparator.
   */
  private synchronized DirInfoI[] getChildrenAsLocal(boolean refresh, FileSelectModelI model) {
    if( virtual ) {
      ((DirInfoLocal)peer).getChildrenAsLocal( refresh, model );
      Collections.sort(childArray, comparator);
    }
    else if (refresh) {
      if ( model != null ) {
        updateFileTable( model.getTableModel(), true);
      }
      else {
        java.util.List<String> newlist = populateDetailTable( null, true );
        // An empty listing also resets scanned and hasChildren, so the next hasAnyChildren call
        // scans the disk again.
        if ( newlist.size() == 0 ){
          childArray.clear();
          fetchedChildren = false;
          scanned = false;
          hasChildren = false;
        } else {
          updateChildArray(newlist);
        }
      }
    }
    // Returns a copy in a new array, so callers cannot change childArray through it.
    DirInfoAbs[] typedArray = new DirInfoAbs[childArray.size()];
    childArray.toArray(typedArray);
    return typedArray;
  }
  
  public DirIterator getDirIterator(String filter) {
    return this.getDirIterator(filter, false);
  }

  /**
   * On a volume-based system a root node ignores the filter and lists the volumes. An IOException
   * yields null, which every caller in this class checks before use.
   */
  private DirIterator getDirIterator(String filter, boolean reuseItem ){
    if (virtual) {
      return ((DirInfoLocal)peer).getDirIterator( filter, reuseItem);
    } else {
      DirIterator iterator;
      try {
        if(OperatingSystem.isVolumeBased() && (this.getParent() == null)) {
          iterator = DirIteratorFactory.createRootIterator(reuseItem);
        } else {
          iterator = DirIteratorFactory.createIterator(this.getDirAbsolutePath(), filter, reuseItem);
        }
        return iterator;
      }
      catch (IOException io) {
        return null;
      }
    }
  }


  public DirIterator getDirIterator(NativeFilenameFilter filter) {
    return this.getDirIterator(filter, false);
  }

  /**
   * Same as the String variant, but passes the filter's native form; the filter is read only when
   * the node is not a volume root.
   */
  private DirIterator getDirIterator(NativeFilenameFilter filter, boolean reuseItem ){
    if (virtual) {
      return ((DirInfoLocal)peer).getDirIterator( filter, reuseItem );
    }
    else {
      DirIterator iterator;
      try {
        if(OperatingSystem.isVolumeBased() && (this.getParent() == null)) {
          iterator = DirIteratorFactory.createRootIterator(reuseItem);
        } else {
          iterator = DirIteratorFactory.createIterator(this.getDirAbsolutePath(), filter.getNativeFilter(), reuseItem);
        }
        return iterator;
      }
      catch (IOException io) {
        return null;
      }
    }
  }


  /**
   * Gets a new java.util.List instance with the paths of the files
   * (not directories) which satisfy the filter. No sorting is done.
   * @param filter Which filter to apply
   * @return The list; empty, when the directory cannot be listed.
   * @deprecated
   */
  @Deprecated 
  public List<String> getFilenames(String filter) {
    // Keeps the full paths of entries that are not directories; an iterator that could not be
    // opened gives an empty list, not null.
    ArrayList<String> newlist;
    DirIterator iterator = this.getDirIterator(filter, true);
    if(iterator != null) {
      newlist = new ArrayList<>();
      try {
        while (iterator.hasMoreFiles()) {
          FileInfo finfo = iterator.nextFile();
          if(!finfo.isDirectory()) {
            newlist.add(finfo.getPath());
          }
        }
      } finally {
        iterator.close();
      }
    } else {
      newlist = new ArrayList<>();
    }
    return newlist;
  }
  
  /**
   * Gives the same result as the deprecated String variant, but filters through the
   * NativeFilenameFilter's native form.
   */
  public List<String> getFilenames(NativeFilenameFilter filter) {
    ArrayList<String> newlist;
    DirIterator iterator = this.getDirIterator(filter, true);
    if(iterator != null) {
      newlist = new ArrayList<>();
      try {
        while (iterator.hasMoreFiles()) {
          FileInfo finfo = iterator.nextFile();
          if(!finfo.isDirectory()) {
            newlist.add(finfo.getPath());
          }
        }
      } finally {
        iterator.close();
      }
    } else {
      newlist = new ArrayList<>();
    }
    return newlist;
  }
  
  
	/**
	 * @param filter
	 *          Which filter to apply
	 * @param sort
	 *          Sort the list or not.
	 * @return A new java.util.List instance with filenames or subdirs which
	 *         comply with the specified filter-string and sorting flag.
	 */
	private List<FileInfo> getFilesAndDirsAsList(String filter, boolean sort) {
    // A directory that cannot be listed gives Empty.getList(); links are dropped, and the rest are
    // sorted with comparator only when sort is true.
    DirIterator iterator = this.getDirIterator(filter, false);
    if(iterator == null) {
      return Empty.getList();
    }
    ArrayList<FileInfo> newlist = new ArrayList<>();
    try {
      while (iterator.hasMoreFiles()) {
        FileInfo finfo = iterator.nextFile();
        if(finfo.isLink() == false) {
          newlist.add(finfo);
        }
      }
    } finally {
      iterator.close();
    }
    if(sort) {
      Collections.sort(newlist, comparator);
    }
    return newlist;
  }

  /**
   * A root node has no volume and gives null. A UNC drive uses its whole path as the volume; any
   * other path is reduced to its volume by FileUtils.getVolume.
   */
  public String getVolume() {
    if ( this.getParent() == null ){
      return null;
    }
    if (uncDrive == true) {
      return getDirAbsolutePath();
    }
    else {
      return FileUtils.getVolume( getDirAbsolutePath() );
    }
  }

}
