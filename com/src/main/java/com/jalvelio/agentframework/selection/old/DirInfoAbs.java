/*
 * Models one directory in a backup selection tree: its own selection state (checked and excluded
 * flags, profiling flags, selected and excluded file names, filter sets) plus a vector of child
 * nodes. A node reaches its parent either through a DirInfoTreeNodeI parent or through a
 * SelectionNode parent, and inherited states are read from whichever is set, the DirInfoTreeNodeI
 * parent first. A node marked virtual mirrors a peer and forwards most reads and writes to it. A
 * non-virtual node that has a peer keeps the peer's children in step whenever updateVector adds or
 * drops children. Children are refreshed along the path updateFileTable, populateDetailTable,
 * updateChildArray, updateVector.
 */
package com.jalvelio.agentframework.selection.old;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.core.RunContextI;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoI;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoTreeNodeI;
import com.jalvelio.agentframework.gui.backupselectiontree.TableSorterI;
import com.jalvelio.agentframework.profiling.ProfiledSelections;
import com.jalvelio.agentframework.selection.ContextEvent;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.SelectionRule;
import com.jalvelio.agentframework.selection.filters.Filter;
import com.jalvelio.agentframework.selection.filters.FilterI;
import com.jalvelio.agentframework.selection.filters.FilterManagerI;
import com.jalvelio.agentframework.selection.filters.FilterSetI;
import com.jalvelio.agentframework.selection.filters.NativeFilenameFilter;
import com.jalvelio.agentframework.selection.filters.Passages;
import com.jalvelio.agentframework.selection.filters.ProfilingFilterSet;
import com.jalvelio.agentframework.selection.nodes.AbstractSelectionNode;
import com.jalvelio.agentframework.selection.nodes.RootNode;
import com.jalvelio.util.file.FileInfo;
import com.jalvelio.util.file.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/** Common abstract base class of the DirInfoI implementations.
 */
public abstract class DirInfoAbs implements BackupTreeNode, Serializable, DirInfoTreeNodeI, Selectable {
	private static final long serialVersionUID = -227678065999984629L;

    protected static final boolean DEBUG = false;

    /**
     * Shared by every node to re-sort childArray after new children are added, ordering them by
     * display name without regard to case.
     */
    protected static Comparator<Object> comparator = new CaseInsensitiveComparator();

    /**
     * Transient, so default deserialization leaves it null; getInheritedFilters and updateVector
     * dereference it and need it set again first.
     */
    protected transient FilterManagerI filterManager;

    /**
     * Explicit per-node flags; isChecked and isExcluded combine these with the parent's state
     * unless asked for the explicit value only.
     */
    protected boolean checked = false;
    protected boolean excluded = false;
    protected boolean profilingExcluded = false;
    protected boolean profilingIncluded = false;
    protected boolean profilingFilterIncluded = false;
    /**
     * Summary flags for descendants; the excluded and included setters push a changed value up the
     * parent chain.
     */
    protected boolean hasProfilingExcluded = false;
    protected boolean hasProfilingIncluded = false;
    protected boolean hasProfilingFilterIncluded = false;
    protected boolean drive = false;
    protected boolean uncDrive = false;
    protected boolean mydocs = false;
    /**
     * updateChildArray sets scanned and fetchedChildren together and recomputes hasChildren;
     * addChild only ever turns hasChildren on.
     */
    protected boolean scanned = false;
    protected boolean hasChildren = false;
    protected boolean fetchedChildren = false;
    /**
     * When true, nearly every state accessor delegates to peer, so a virtual node must have its
     * peer set before use.
     */
    protected boolean virtual = false;

    /**
     * Created lazily as TreeSets on the first add and null until then; every reader here treats
     * null as empty.
     */
    protected Set<String> selectedFiles;
    protected Set<String> excludedFiles;
    protected Vector<DirInfoTreeNodeI> childArray = new Vector<DirInfoTreeNodeI>();
    protected FilterSetI filters;
    protected ProfilingFilterSet profilingFilters;

    /**
     * At most one of parent and snparent drives parent lookups; parent wins when both are set.
     */
    private DirInfoTreeNodeI parent;
    protected DirInfoTreeNodeI peer;
    private String dirAbsolutePath;
    private String dirName = null;
    private SelectionFlagSet selection;
    private final SelectionNode snparent;
    /**
     * The four-argument constructor fills this with one type flag (NETWORK, VOLUME, FOLDER or
     * FILE); setSelectionSet derives the type key from it.
     */
    private final Set<NodeFlag> attribs = EnumSet.noneOf(NodeFlag.class);

    /**
     * Volatile so a scanning thread's update is seen by readers on other threads without locking.
     */
    public transient volatile boolean isScanning = false;

    /**
     * A null parent marks a root, and the path is then forced to File.separator whatever was
     * passed; this constructor adds no type attribute.
     */
    public DirInfoAbs(String dirAbsolutePath, DirInfoTreeNodeI parent, FilterManagerI filterManager) {
        this.filterManager = filterManager;
        this.parent = parent;
        snparent = null;
        this.dirAbsolutePath = parent==null ? File.separator : dirAbsolutePath;
    }

    public DirInfoAbs(String dirAbsolutePath, SelectionNode parent, FilterManagerI filterManager) {
        this(dirAbsolutePath, parent, null, filterManager);
    }

    /**
     * The network-share test below uses the path argument, while the volume and directory tests
     * use the stored path, which is File.separator when parent is null.
     */
    public DirInfoAbs(String dirAbsolutePath, SelectionNode parent, DirInfoTreeNodeI oldParent, FilterManagerI filterManager) {
        this.filterManager = filterManager;
        this.parent = oldParent;
        this.snparent = parent;
        this.dirAbsolutePath = parent==null ? File.separator : dirAbsolutePath;

        // Checks run in order network share, volume, existing directory; anything else, including
        // a path that does not exist, is tagged FILE.
        if (FileUtils.isNetworkShare(dirAbsolutePath)) {
            attribs.add(NodeFlag.NETWORK);
        } else if (FileUtils.isVolume(this.dirAbsolutePath)) {
            attribs.add(NodeFlag.VOLUME);
        } else if (new File(this.dirAbsolutePath).isDirectory()) {
            attribs.add(NodeFlag.FOLDER);
        } else {
            attribs.add(NodeFlag.FILE);
        }
    }

    @Override
    public SelectionNode getParentSelectionNode() {
    	return snparent;
    }

    /**
     *
     * @return true if our parent was added to the "excluded" list
     */
    protected boolean isParentExcluded() {
    	// A SelectionNode parent with no Selection counts as not excluded, as does a node with no
    	// parent at all.
    	if (parent != null) return parent.isExcluded();
    	if (snparent != null) {
    		Selection sel = snparent.getSelection();
    		if (sel != null) return sel.excluded();
    	}
		return false;
    }
    
    /**
     *
     * @return true if our parent was added to the "static-include" list
     */
    protected boolean isParentIncluded() {
    	if (parent != null) return parent.isChecked();
    	if (snparent != null) {
    		Selection sel = snparent.getSelection();
    		if (sel != null) return sel.included();
    	}
		return false;
    }
    
    /**
     *
     * @return true if our parent was excluded by profiling
     */
    protected boolean isParentExcludedByProfiling() {
    	// With a SelectionNode parent there is no separate profiling state, so this gives the same
    	// answer as isParentExcluded.
    	if (parent != null) return parent.isProfilingExcluded();
    	if (snparent != null) {
    		Selection sel = snparent.getSelection();
    		if (sel != null) return sel.excluded();
    	}
		return false;
    }
    
    /**
     *
     * @return true if our parent was included by profiling
     */
    protected boolean isParentIncludedByProfiling() {
    	// Likewise mirrors isParentIncluded when the parent is a SelectionNode.
    	if (parent != null) return parent.isProfilingIncluded();
    	if (snparent != null) {
    		Selection sel = snparent.getSelection();
    		if (sel != null) return sel.included();
    	}
		return false;
    }

    @Override
	public boolean hasBeenScannedForAnyChildren() {
        // A virtual node reports its peer's scan state because the peer is the one that actually
        // gets scanned.
        if (virtual)
            return(peer.hasBeenScannedForAnyChildren());
        return(scanned);
    }

    @Override
	public abstract boolean hasAnyChildren();

    @Override
	public boolean isLeaf() {
        if (virtual)
            return(peer.isLeaf());
        return(!hasChildren);
    }

    @Override
	public boolean hasFetchedChildren() {
        return(fetchedChildren);
    }
    @Override
	public boolean isDrive() {
        return(drive);
    }
    @Override
	public void setDrive(boolean drive) {
        this.drive = drive;
    }
    @Override
	public boolean isUNCDrive() {
        return(uncDrive);
    }
    @Override
	public void setUNCDrive(boolean val) {
        uncDrive = val;
    }
    @Override
	public DirInfoTreeNodeI getParent() {
    	// Resolution order: explicit parent; a RootNode parent means top level and yields null; an
    	// AbstractSelectionNode yields its DirInfo adapter; any other SelectionNode type throws
    	// IllegalStateException.
    	if (parent != null) return parent;
        if (snparent instanceof RootNode) return null;
        if (snparent instanceof AbstractSelectionNode) return ((AbstractSelectionNode)snparent).getDirInfoAdapter();
        if (snparent != null) throw new IllegalStateException("snparent expected to be an instance of " + AbstractSelectionNode.class.getName());
        // parent==null && snparent==null
        return null;
    }

    protected void setParent(DirInfoAbs parent) {
        this.parent = parent;
    }

    @Override
    public DirInfoI getParentNode() {
        return getParent();
    }

    @Override
	public boolean equals(Object obj) {
        // Equality and hashCode depend only on the absolute path, so childArray.indexOf and remove
        // find a child by path, not by identity.
        return dirAbsolutePath.equals(((DirInfoI) obj).getDirAbsolutePath());
    }
    @Override
	public String getDirAbsolutePath() {
        return dirAbsolutePath;
    }

    @Override
	public int compareTo(Object obj) {
        return dirAbsolutePath.compareTo(((DirInfoI) obj).getDirAbsolutePath());
    }
    @Override
	public int hashCode() {
        return dirAbsolutePath.hashCode();
    }

    @Override
	public boolean getAllowsChildren() {
        return true;
    }

    @Override
	public int getIndex(TreeNode info) {
        // Returns -1 when no child has the same absolute path as info.
        return(childArray.indexOf(info));
    }
    @Override
	public Enumeration<DirInfoTreeNodeI> children() {
        return(childArray.elements());
    }

    @Override
	public boolean hasSelectionInfo(boolean entireSubTree) {
        if (virtual)
            return(false);

        // Own state is checked first; only if it is empty and entireSubTree is set does the loop
        // descend, stopping at the first child that has info.
        boolean hasInfo = profilingExcluded ||
                          profilingIncluded ||
                          profilingFilterIncluded ||
                          excluded ||
                          checked ||
                          (excludedFiles != null && excludedFiles.size() > 0) ||
                          (selectedFiles != null && selectedFiles.size() > 0) ||
                          (filters != null && filters.size() > 0);

        if (!hasInfo && entireSubTree) {
            int i = 0;
            while (!hasInfo && i < childArray.size()) {
                hasInfo = childArray.get(i).hasSelectionInfo(true);
                i++;
            }
        }
        return(hasInfo);
    }

    @Override
	public boolean hasSome() {
        // Precedence: profiling exclusion beats everything, profiling inclusion beats manual
        // exclusion, manual exclusion beats selections, filters and checks, and only then are
        // children asked. Example: a node both profiling-excluded and checked returns false; a
        // node checked but manually excluded also returns false.
        if (virtual)
            return(peer.hasSome());
        if (isProfilingExcluded()) // easy
            return(false);
        if (isHasProfilingIncluded() || hasProfilingFilter() || isProfilingIncluded())
            return(true);
        if (isExcluded()) 
            return(false);
        // hasFilter also counts filters inherited from ancestors, so every node under a filtered
        // ancestor reports true here.
        if (hasSelected() || hasFilter() || isChecked())
            return(true);

        if (childArray.size()==0)
            return(false);

        Enumeration<DirInfoTreeNodeI> en = childArray.elements();
        while (en.hasMoreElements()) {
            if ((en.nextElement()).hasSome()) {
                return true;
            }
        }
        return(false);
    }

    @Override
	public int getSelectedCount() {
        if (virtual)
            return(peer.getSelectedCount());
        if (selectedFiles == null)
            return(0);
        else
            return(selectedFiles.size());
    }

    @Override
	public int getExcludedCount() {
        if (virtual)
            return(peer.getExcludedCount());
        if (excludedFiles != null)
            return(excludedFiles.size());
        else
            return(0);
    }

    /**
     * Returns the names of the selected files, or null if none were ever added.
     * A virtual node returns those of its peer.
     * @return the selected file names
     */
    @Override
	public Set<String> getSelectedFiles() {
        if (virtual)
            return(peer.getSelectedFiles());

        return(selectedFiles);
    }

    @Override
	public Set<String> getExcludedFiles() {
        if (virtual)
            return(peer.getExcludedFiles());

        return(excludedFiles);
    }

    /**
     * Does not accept a full path -- only a filename part.
     * @param fileName String
     */
    @Override
	public synchronized void addSelection(String fileName) {
        addSelection(fileName, false);
    }

    /**
     * Accepts an override bypassing the checked and excluded tests.
     *
     * @param fileName String
     * @param override boolean
     */
    @Override
	public synchronized void addSelection(String fileName, boolean override) {
        // A virtual node forwards through the one-argument form, so the peer applies its own
        // checked and excluded test.
        if (virtual) {
            peer.addSelection(fileName);
            return;
        }
        // A directory that is checked or excluded, directly or through its parent, ignores
        // per-file selections unless override is set.
        if (!override && (isChecked() || isExcluded()))
            return;
        if (selectedFiles == null)
            selectedFiles = new TreeSet<String>();
        selectedFiles.add(fileName);
        // Keeps a name from sitting in both the selected and excluded sets; addExcluded does the
        // reverse.
        removeExcluded(fileName);
    }

    @Override
	public synchronized void addExcluded(String fileName) {
        addExcluded(fileName, false);
    }

    @Override
	public void addExcluded(String fileName, boolean override) {
        if (virtual) {
            peer.addExcluded(fileName);
            return;
        }
        // Only the explicit excluded field is tested, not inherited exclusion or the checked
        // state; a checked directory can still collect excluded files.
        if (!override && excluded)
            return;
        if (excludedFiles == null)
            excludedFiles = new TreeSet<String>();
        excludedFiles.add(fileName);
        removeSelection(fileName);
    }

     @Override
	public abstract void addFilter(FilterI filter);

      @Override
	public abstract void addProfilingFilter(FilterI filter);

      @Override
	public abstract void removeProfilingFilter(FilterI filter);

      @Override
	public synchronized void setMyDocs(boolean val) {
        mydocs = val;
    }

    @Override
	public boolean isMyDocs() {
        return(mydocs);
    }
    // The following methods are needed to "mirror" backup tree changes to the Volume Tree Panel:

    @Override
	public void setPeer(DirInfoTreeNodeI peerNode) {
        peer = peerNode;
    }

    @Override
	public DirInfoTreeNodeI getPeer() {
        return(peer);
    }

    @Override
	public boolean hasVirtual() {
        // True only on the non-virtual side of a mirrored pair, the side that owns the link and
        // drives updates to the peer.
        return(!virtual && (peer != null));
    }

    @Override
	public boolean isVirtual() {
        return(virtual);
    }

    @Override
	public synchronized void setVirtual(boolean val) {
        virtual = val;
    }

    @Override
	public abstract void removeFilter(FilterI filter);

    @Override
	public abstract void removeSelection(String fileName);

    @Override
	public abstract void removeExcluded(String fileName);

    // End of "Volume Tree Panel support methods"

    @Override
	public FilterSetI getFilters() {
        return(filters);
    }

    @Override
	public FilterSetI getAppliedFilters() {
        if (virtual)
            return(peer.getAppliedFilters());
        return(filters);
    }

    @Override
	public FilterSetI getInheritedFilters() {
        // Walks up the getParent chain, merging each ancestor's applied filters into a fresh set
        // from filterManager; this node's own filters are not included, and virtual ancestors
        // contribute their peer's filters.
        DirInfoTreeNodeI ancestor = getParent();
        FilterSetI inherited = filterManager.newSet();
        while (ancestor!=null) {
            inherited.addAll(ancestor.getAppliedFilters());
            ancestor = ancestor.getParent();
        }

      return(inherited);
    }

    @Override
	public ProfilingFilterSet getAppliedProfilingFilters() {
        if (virtual)
            return(peer.getAppliedProfilingFilters());
        return(profilingFilters);
    }

    @Override
	public ProfilingFilterSet getInheritedProfilingFilters() {
        DirInfoTreeNodeI ancestor = getParent();
        ProfilingFilterSet inherited = new ProfilingFilterSet();
        while (ancestor!=null) {
            inherited.addAll(ancestor.getAppliedProfilingFilters());
            ancestor = ancestor.getParent();
        }

      return(inherited);
    }

    @Override
	public boolean containsSelectedFile(String fileName) {
        if (virtual)
            return(peer.containsSelectedFile(fileName));
        if (selectedFiles == null)
            return(false);
        return(selectedFiles.contains(fileName));
    }

    @Override
	public boolean containsExcludedFile(String fileName) {
        if (virtual)
            return(peer.containsExcludedFile(fileName));
        if (excludedFiles == null)
            return(false);
        return(excludedFiles.contains(fileName));
    }

    @Override
	public boolean isChecked() {
        return isChecked(false);
    }

    @Override
	public boolean isChecked(boolean explicitly) {
        // On a virtual node the explicitly argument is not passed on; the peer's combined value is
        // returned.
        if (virtual)
            return peer.isChecked();
        if (explicitly)
            return(checked);
        return(checked || isParentIncluded());
    }

    @Override
	public boolean isProfilingExcluded() {
        if (virtual)
            return(peer.isProfilingExcluded());
        // Profiling exclusion, like the other profiling states, is inherited from any parent that
        // has it.
        return(profilingExcluded || isParentExcludedByProfiling());
    }

    @Override
	public void setProfilingExcluded(boolean profilingExcluded) {
        if (virtual)
            peer.setProfilingExcluded(profilingExcluded);
        else
            this.profilingExcluded = profilingExcluded;
    }

    @Override
	public boolean isProfilingIncluded() {
        if (virtual)
            return(peer.isProfilingIncluded());
        return(profilingIncluded || isParentIncludedByProfiling());
    }

    @Override
	public void setProfilingIncluded(boolean profilingIncluded) {
        if (virtual)
            peer.setProfilingIncluded(profilingIncluded);
        else
            this.profilingIncluded = profilingIncluded;
    }

    @Override
	public boolean isProfilingFilterIncluded() {
        if (virtual)
            return(peer.isProfilingFilterIncluded());
        // Filter inclusion is inherited from a parent's plain profiling inclusion, not from a
        // parent's filter inclusion.
        return(profilingFilterIncluded || isParentIncludedByProfiling());
    }

    @Override
	public void setProfilingFilterIncluded(boolean profilingFilterIncluded) {
        if (virtual)
            peer.setProfilingFilterIncluded(profilingFilterIncluded);
        else {
            this.profilingFilterIncluded = profilingFilterIncluded;
            // Turning filter inclusion off drops the profiling filter set entirely, so
            // hasProfilingFilter then only reports inherited filters.
            if (!profilingFilterIncluded && profilingFilters != null) {
                profilingFilters.clear();
                profilingFilters = null;
            }
        }
    }

    @Override
	public boolean isHasProfilingExcluded() {
        if (virtual)
            return(peer.isHasProfilingExcluded());
        return(hasProfilingExcluded);
    }

    @Override
	public void setHasProfilingExcluded(boolean hasProfilingExcluded) {
        if (virtual)
            peer.setHasProfilingExcluded(hasProfilingExcluded);
        else {
            this.hasProfilingExcluded = hasProfilingExcluded;
            // Pushes the same value, true or false, up the chain and stops at the first ancestor
            // already holding it. Example: a child set true whose parent is false and grandparent
            // true updates only the parent.
            if (parent != null && parent.isHasProfilingExcluded() != hasProfilingExcluded)
                parent.setHasProfilingExcluded(hasProfilingExcluded);
        }
    }

    @Override
	public boolean isHasProfilingIncluded() {
        if (virtual)
            return(peer.isHasProfilingIncluded());
        return(hasProfilingIncluded);
    }

    @Override
	public void setHasProfilingIncluded(boolean hasProfilingIncluded) {
        if (virtual)
            peer.setHasProfilingIncluded(hasProfilingIncluded);
        else {
            this.hasProfilingIncluded = hasProfilingIncluded;
            if (parent != null && parent.isHasProfilingIncluded() != hasProfilingIncluded)
                parent.setHasProfilingIncluded(hasProfilingIncluded);
        }
    }

    @Override
	public boolean isHasProfilingFilterIncluded() {
        if (virtual)
            return(peer.isHasProfilingFilterIncluded());
        return(hasProfilingFilterIncluded);
    }

    @Override
	public void setHasProfilingFilterIncluded(boolean hasProfilingFilterIncluded) {
        // Unlike the two setters above, this flag is not propagated to the parent.
        if (virtual)
            peer.setHasProfilingFilterIncluded(hasProfilingFilterIncluded);
        else
            this.hasProfilingFilterIncluded = hasProfilingFilterIncluded;
    }

    @Override
	public boolean isExcluded() {
        return(isExcluded(false));
    }

    @Override
	public boolean isExcluded(boolean explicitOnly) {
        if (virtual)
            return(peer.isExcluded());
        if (explicitOnly)
            return(excluded);
        return(excluded || isParentExcluded());
    }

    @Override
	public boolean hasSelected() {
        if (virtual)
            return(peer.hasSelected());
        if (getSelectedCount() > 0)
            return true;
        else
            return false;
    }

    @Override
	public boolean hasFilter() {
        if (virtual)
            return(peer.hasFilter());
        // Falls back to the ancestors, so true here does not mean this node has filters of its
        // own.
        if ((filters != null) && (filters.size() > 0) )
            return(true);
        else
        	return hasInheritedFilters();
    }

    @Override
	public boolean hasProfilingFilter() {
        if (virtual)
            return(peer.hasProfilingFilter());
            if ((profilingFilters != null) && (profilingFilters.size() > 0) )
                return(true);
            else
                return hasInheritedProfilingFilters();
    }

    @Override
	public boolean hasInheritedFilters() {
        if (parent != null)
            return((parent.hasFilter()) ||
                   (parent.hasInheritedFilters()));
        // Under a SelectionNode parent, any rule returned by getAllRules counts as an inherited
        // filter.
        if (snparent != null) {
        	List<SelectionRule> rules = snparent.getAllRules();
        	return rules!=null && rules.size()>0;
        }
        return false;
    }

    @Override
	public boolean hasInheritedProfilingFilters() {
        if (parent != null)
            return((parent.hasProfilingFilter()) ||
                   (parent.hasInheritedProfilingFilters()));
        if (snparent != null) {
        	List<SelectionRule> rules = snparent.getAllRules();
        	// Only rules whose selection flags include PROFILED count as inherited profiling
        	// filters.
        	for (SelectionRule rule : rules) {
        		if (rule.getSelectionFlags().contains(NodeFlag.PROFILED)) {
        			return true;
        		}
        	}
        }
        return false;
    }

    @Override
	public boolean hasExcluded() {
        if (virtual)
            return(peer.hasExcluded());
        // An explicitly excluded directory or one with excluded files answers true without
        // scanning children; otherwise the search recurses depth-first until it finds a hit.
        if ((getExcludedCount() > 0) || excluded)
            return(true);
        if (childArray.size()==0)
            return(false);
        Enumeration<DirInfoTreeNodeI> en = childArray.elements();
        while (en.hasMoreElements()) {
            if ((en.nextElement()).hasExcluded())
                return(true);
        }
        return(false);
    }

    @Override
	public abstract void setChecked(boolean checked);

    @Override
	public abstract void clearSelection();

    @Override
	public abstract void setExcluded(boolean excluded);


    @Override
	public String toString() {
        return getName();
    }


    @Override
	public TreeNode getChildAt(int childIndex) {
        return(childArray.get(childIndex));
    }

    @Override
	public int getChildCount() {
        return(childArray.size());
    }
    @Override
	public String getName() {
        // Computed once and cached. A UNC node uses its whole path. Otherwise backslashes become
        // slashes, the last character is dropped because the path is expected to end with a
        // separator, and the part after the last slash is kept. Example: "C:\Data\Docs\" becomes
        // "C:/Data/Docs", then "Docs"; the root "/" yields an empty name.
        if (dirName == null) {
        	if (uncDrive) {
        		dirName = dirAbsolutePath;
        		return dirName;
        	}
            String genericPath = dirAbsolutePath.replace('\\','/');
            int oneless = genericPath.length() - 1;
            if (oneless > -1)
                genericPath = genericPath.substring(0,oneless);
            int idx = genericPath.lastIndexOf('/');
            dirName = (idx < 0) ? genericPath : genericPath.substring(idx+1);
        }
        return(dirName);
    }

    // remove this one from the child array
    @Override
	public synchronized boolean removeChild(DirInfoI info) {
        // Matches by absolute path through equals, so any node with the same path is removed.
        return childArray.remove(info);
    }

    @Override
	public synchronized void addChild(DirInfoTreeNodeI dinf) {
        // Appends without sorting; only updateVector re-sorts the children.
        childArray.add(dinf);
        hasChildren = true;
    }

    /**
     * THIS MEMBER DOES NOT RETURN A COPY OF THE VECTOR!!!!
     * @return Vector
     */
    @Override
	public synchronized Vector<DirInfoTreeNodeI> getOldChildren() {
        // Callers that change the returned vector change this node's children directly.
        return(childArray);
    }

    @Override
	public synchronized DirInfoI[] getChildren(boolean refresh) {
        return getChildren(refresh, null);
    }

    public abstract DirInfoI[] getChildren(boolean refresh, FileSelectModelI fileSelectModel);

    @Override
	public void updateChildArray(List<String> newlist) {
        // On a top-level node (no DirInfo parent) a ContextEvent with no SelectionNode is fired
        // after the merge, before the scan flags are set.
        if (virtual)
        	peer.updateChildArray(newlist);
        else {
            updateVector(newlist);
            if (parent == null) {
            	RunContextI context = Manager.getInstance().getContext();
                context.fireContextEvent(new ContextEvent(this, 0, (SelectionNode)null));
            }
            fetchedChildren = true;
            scanned = true;
            hasChildren = !childArray.isEmpty();
        }
    }

    @Override
	public TableSorterI updateFileTable(TableSorterI tm, boolean freshNotCached) {
        if (virtual) {
            return peer.updateFileTable(tm, freshNotCached);
        } else {
            // populateDetailTable fills the table and returns the subdirectory paths, which then
            // become the child list; sortLike(tm) reapplies the table's current sort to the
            // refreshed rows.
            List<String> subdirs = populateDetailTable(tm, freshNotCached);
            updateChildArray(subdirs);
            tm.sortLike(tm);
            return tm;
        }

    }

    @Override
	public String getMouldedAbsolutePath() {
        return dirAbsolutePath;
    }
    @Override
	protected void finalize() throws Throwable {
        // Drops references so the large collections and the parent link are released even if a
        // cycle through this node lingers.
        dirName = null;
        dirAbsolutePath = null;
        selectedFiles = null;
        excludedFiles = null;
        childArray = null;
        parent = null;
        super.finalize();
    }

    @Override
	public boolean isScanning() {
        return(isScanning);
    }

    @Override
	public void setScanning(boolean isScanning) {
        this.isScanning = isScanning;
    }

    /**
     * Merges the given child paths into the child array: children missing from the list are
     * removed, new paths are added as nodes. The list is sorted and consumed in the process.
     *
     * @param newvect List of moulded absolute paths
     */
    @Override
	public void updateVector(List<String> newvect) {
    	// A virtual node never holds its own children; the merge happens on the peer.
    	if (virtual) {
    		getPeer().updateVector(newvect);
    		return;
    	}
        int idx;
        // Sorting is needed for the binarySearch below; the caller's list is both reordered and
        // shrunk.
        Collections.sort(newvect);
        ListIterator<DirInfoTreeNodeI> li = childArray.listIterator();

        while (li.hasNext()) {
          DirInfoTreeNodeI inf = li.next();
          if (!inf.isVirtual() && !inf.isUNCDrive()) { // virtual and UNC children are left untouched
            idx = Collections.binarySearch(newvect, inf.getMouldedAbsolutePath());

            // A child whose path is missing from the list is removed, along with its mirrored peer
            // from the peer's parent. A matched path is removed from the list, so what remains
            // afterwards is only new paths. Example: children a and b with list [b, c] drop a,
            // keep b, and leave [c] to be added.
            if (idx < 0) {
                li.remove();

                if (inf.hasVirtual()) {
                    // also remove the mirrored peer from its own parent
                    inf.getPeer().getParentNode().removeChild(inf.getPeer());
                }
            } else
                newvect.remove(idx);
          }         // if not virtual nor UNC
        }           // while there are current childs

        if (newvect.size() > 0) {
            Iterator<String> it = newvect.iterator();
            while (it.hasNext()) {
              String dirAbsoluteMouldedPath = it.next();
              DirInfoTreeNodeI inf = newNode(dirAbsoluteMouldedPath);
              // Children created directly under the root of a volume-based host OS are marked as
              // drives.
              if (parent == null && (snparent == null || snparent instanceof RootNode) && filterManager.isHostOSVolumeBased()) {
              	inf.setDrive(true);
              }

              childArray.add(inf);

              // When this node is mirrored, each new child gets a virtual twin under the peer, and
              // the two are linked to each other as peers.
              if (hasVirtual()) {
                  DirInfoTreeNodeI vnode = getPeer().newNode(dirAbsoluteMouldedPath);
                  vnode.setVirtual(true);
                  getPeer().addChild(vnode);
                  inf.setPeer(vnode);
                  vnode.setPeer(inf);
              }
            }

            // Re-sorts by case-insensitive name; matching above searched the path list, not
            // childArray, so child order did not affect it.
            Collections.sort(childArray, comparator);
          }
    }

    @Override
	public void setSelectionState() {
        // Reads the profiled state for this absolute path from the shared ProfiledSelections
        // instance; setting hasProfilingIncluded also propagates up the parent chain.
        ProfiledSelections profiledSelections = ProfiledSelections.getInstance();
        setProfilingExcluded(profiledSelections.isExcludedDir(getDirAbsolutePath()));
        setProfilingIncluded(profiledSelections.isIncludedDir(getDirAbsolutePath()));
        setHasProfilingIncluded(profiledSelections.isInIncludedPath(getDirAbsolutePath()));

        // get any directive to apply a file filter in profiling filters
        Filter[] appliedFilters = profiledSelections.getIncludeFiltersForDir(getDirAbsolutePath());
        // Filters are added before the flag is set to true; setting false discards any profiling
        // filter set.
        if (appliedFilters == null) {
        	setProfilingFilterIncluded(false);
        } else {
        	for (Filter filter : appliedFilters) {
        		addProfilingFilter(filter);
        	}
        	setProfilingFilterIncluded(true);
        }
    }

    @Override
    public String getFilterString() {
        // Joins the definitions of inherited and own filters with ';', with no trailing separator;
        // for example, two filters with definitions A and B give "A;B", and no filters give an
        // empty string. getInheritedFilters returns a new set each call, so adding to it here
        // changes no node.
        FilterSetI set = getInheritedFilters();
        set.addAll(getAppliedFilters());
        FilterI[] filters = set.toArray();
        StringBuffer sb = new StringBuffer(50);
        for (int i=0; i<filters.length; i++) {
           sb.append(filters[i].getDefinition());
           if (i+1 < filters.length) {
              sb.append(';');
           }
        }

        return sb.toString();
    }

    @Override
    public NativeFilenameFilter getFilenameFilter() {
        // Combines inherited and own filters the same way getFilterString does, then lets the set
        // build the native filter.
        FilterSetI filterSet = getInheritedFilters();
        filterSet.addAll(getAppliedFilters());
        return filterSet.getFilenameFilter();
    }

    @Override
    public Collection<String> getFilenames(String startPath) {
        // Both getFilenames variants always throw; a subclass that needs them must override them.
        throw new IllegalStateException("DirInfoI.getFilenames(String) not implemented in " + getClass().getName());
    }

    @Override
    public Collection<String> getFilenames(NativeFilenameFilter nativeFilter) {
        throw new IllegalStateException("DirInfoI.getFilenames(String) not implemented in " + getClass().getName());
    }

    @Override
    public NativeFilenameFilter getProfilingFilenameFilter() {
        // Profiling counterpart of getFilenameFilter, built from a fresh ProfilingFilterSet.
        ProfilingFilterSet filterSet = getInheritedProfilingFilters();
        filterSet.addAll(getAppliedProfilingFilters());
        return filterSet.getFilenameFilter();
    }

    @Override
    public Passages getPassages() {
        FilterSetI filterSet = getInheritedFilters();
        filterSet.addAll(getAppliedFilters());
        return filterSet.getPassages();
    }

    @Override
    public Passages getProfilingPassages() {
        ProfilingFilterSet filterSet = getInheritedProfilingFilters();
        filterSet.addAll(getAppliedProfilingFilters());
        return filterSet.getPassages();
    }
    @Override
    public Set<NodeFlag> getAttributes() {
        return attribs;
    }

    @Override
    public void addAttribute(NodeFlag flag) {
        attribs.add(flag);
    }

    @Override
    public SelectionFlagSet getSelectionFlagSets() {
    	return selection;
    }

    @Override
    public void setSelectionFlagSet(SelectionFlagSet selection) {
    	this.selection = selection;
    }

    @Override
    public Selection getSelection() {
    	return selection != null ? selection.getSelection() : null;
    }

    @Override
    public void setSelection(Selection selection) {
        // A null selection is treated as a plain USER flag set, which NodeFlag.getSelectionFlags
        // then reduces to the selection-relevant flags.
        Set<NodeFlag> flags = selection!=null ? selection.getFlags() : EnumSet.of(NodeFlag.USER);
        flags = NodeFlag.getSelectionFlags(flags);
        setSelectionSet(flags);
    }

    @Override
    @SuppressWarnings("deprecation")
	public void setSelectionSet(Set<NodeFlag> flags) {
    	// A SelectionFlagSet is created only when the flags include INCLUDED or EXCLUDED; clearing
    	// a node that never had one does nothing. An existing set is always updated, keyed by the
    	// type flag from attribs.
    	if (selection==null) {
    		if (flags==null || (!flags.contains(NodeFlag.INCLUDED) && !flags.contains(NodeFlag.EXCLUDED))) {
    			return;
    		}
    		selection = new SelectionFlagSet();
    	}
    	selection.set(NodeFlag.getTypeFlag(attribs), flags);
    }

    /**
     * Compares two FileInfo objects by file name, and otherwise compares both arguments as
     * DirInfoI by getName; both arguments must be of the same kind or the cast fails.
     */
    private static class CaseInsensitiveComparator implements Comparator<Object> {
        @Override
		public int compare(Object o1, Object o2) {
            if (o1 instanceof FileInfo)
                return ((FileInfo)o1).getFileName().compareToIgnoreCase(
                                       ((FileInfo)o2).getFileName());
            else
                return ((DirInfoI)o1).getName().compareToIgnoreCase(
                                       ((DirInfoI)o2).getName());
            }

    }
}
