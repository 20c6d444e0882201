package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.selection.AbstractSelectionRule;
import com.jalvelio.agentframework.selection.FileProxy;
import com.jalvelio.agentframework.selection.FileScanEvent;
import com.jalvelio.agentframework.selection.FileScanListener;
import com.jalvelio.agentframework.selection.FileScanner;
import com.jalvelio.agentframework.selection.FileScannerI;
import com.jalvelio.agentframework.selection.FileScannerUtil;
import com.jalvelio.agentframework.selection.FileSelectionRule;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.SelectionRule;
import com.jalvelio.agentframework.selection.SelectionUtils;
import com.jalvelio.agentframework.selection.filters.CombinedFileFilter;
import com.jalvelio.agentframework.selection.filters.NativeFileFilter;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.invoke.constructs.IdentityTransform;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.os.OperatingSystem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Selection node backed by a File. Its name is the path segment relative to its parent, and the
 * full path is rebuilt by walking up the chain of FileSystemNode parents.
 */
public class FileSystemNode extends AbstractSelectionNode implements FileProxy
{
	private static final Logger log = Logger.getLogger(BackupSetXmlAbstractInterpreter.class);
	protected static final NodeFactory factory = NodeFactory.getInstance();
	private File file;

	protected FileSystemNode(SelectionNode parent, String displayName, NodeFlag... nodeTypes)
	{
		super(parent, displayName, nodeTypes);
	}

	public FileSystemNode(SelectionNode parent, String filename)
	{
		this(parent, createFile(parent, filename));
	}
	
	public FileSystemNode(SelectionNode parent, File file)
	{
		// A null file makes getFileName throw IllegalArgumentException here, before the
		// absolute-path check below runs.
		super(parent, normalizeName(parent, getFileName(file)), getNodeTypes(file, getDefaultAutoExpand(file)));

		// Only absolute paths are accepted. A relative one would resolve against the process
		// working directory rather than the parent node.
		if (!file.isAbsolute())
		{
			log.error("Absolute file path expected, but path was: " + file.getPath());
			throw new IllegalArgumentException("absolute path expected file");
		}

		this.file = file;
	}

	/**
	 * Only "/" and the C drive auto-expand. "C:\" (3 chars) becomes "C:/" and matches, while "D:/"
	 * does not, and any path over three characters returns false at once.
	 */
	protected static boolean getDefaultAutoExpand(final File file)
	{
		String path = file.getAbsolutePath();

		// To improve performance we have to avoid calling FileUtils.isVolume() as much as possible
		// ... For performance reasons - we try to use simple string comparison first ...
		if (path.length() > 3) // if path is longer than three characters then we know it's not a volume/drive (no drive-letters are longer than three characters)
			return false;

		if (path.equals("/"))
			return true;

		path = path.replace('\\', '/');
		return path.equalsIgnoreCase("C:") || path.equalsIgnoreCase("C:/");
	}

	/**
	 * A non-directory is always FILE, so FileUtils.isVolume is consulted only for directories.
	 */
	protected static NodeFlag[] getNodeTypes(final File file, final boolean autoExpand)
	{
		NodeFlag type;
		if (!file.isDirectory())
			type = NodeFlag.FILE;
		else if (FileUtils.isVolume(file.getAbsolutePath()))
			type = NodeFlag.VOLUME;
		else
			type = NodeFlag.FOLDER;

		return autoExpand ? new NodeFlag[]{type, NodeFlag.AUTO_EXPAND} : new NodeFlag[]{type};
	}

	/**
	 * Under a FileSystemNode parent the name resolves inside the parent's file; otherwise the name
	 * is taken as a path of its own.
	 */
	private static File createFile(SelectionNode parent, String name)
	{
		if (parent instanceof FileSystemNode)
		{
			File dir = ((FileSystemNode)parent).getFile();
			return factory.createNativeFile(dir, name, null);
		}
		else
			return factory.createNativeFile(null, name, null);
	}

	/**
	 * File.getName() is empty for roots such as "/" or "C:\", so the whole path becomes the name.
	 */
	private static String getFileName(final File file)
	{
		if (file == null)
			throw new IllegalArgumentException("File argument is required");

		String name = file.getName();
		if ((name != null) && (name.length() > 0))
			return name;
		return file.getPath();
	}

	/**
	 * Child names are kept as bare segments with no slash at either end, so buildQualifiedName can
	 * join them with single "/". For example, "/docs/" becomes "docs".
	 */
	private static String normalizeName(final SelectionNode parent, String name)
	{
		if (parent instanceof FileSystemNode)
		{
			// we can't allow backslashes to exist in the path
			if (File.separatorChar != '/')
				name = name.replaceAll("\\\\", "/");

			// we need to strip leading slashs
			while (name.startsWith("/"))
				name = name.substring(1);

			// we need to trim ending slashs
			while (name.endsWith("/"))
				name = name.substring(0, name.length() - 1);

			return name;
		}
		else // we are dealing with the root node - if we're on windows we support volumes
			return FileUtils.normalizeVolumeName(name);
	}

	/**
	 * Appends ancestors first and stops at the first parent that is not a FileSystemNode, whose
	 * name is left out. Root "C:/" with child "docs" and grandchild "a.txt" gives "C:/docs/a.txt",
	 * and the root adds no second slash.
	 */
	public static void buildQualifiedName(final FileSystemNode node, StringBuilder result, final boolean appendSeparator)
	{
		if (node == null)	// no sense blowing out on a NPE.
			return;

		SelectionNode parent = node.getParent();

		if (parent instanceof FileSystemNode) // for performance reasons we recursively build only the FileSystemNode part of the path
			buildQualifiedName((FileSystemNode)parent, result, true);

		String name = node.getName().replaceAll("\\\\", "/");
		result.append(name);

		if (appendSeparator)
			if (!name.endsWith("/"))
				result.append("/");
	}

	@Override
	public String getQualifiedName()
	{
		StringBuilder result = new StringBuilder();
		buildQualifiedName(this, result, false);
		return result.toString();
	}
	
	/**
	 * A node inside a virtual subtree maps to the same-named child under its parent's peer. The
	 * result is null when there is no parent, the parent has no distinct peer, or the lookup
	 * throws.
	 */
	@Override
	public SelectionNode getPeer(boolean addToBackupSet)
	{
		if (isVirtual())
			throw new IllegalStateException("Virtual nodes must overrride " + FileSystemNode.class.getName() + ".getPeer()");
			
		boolean isVirtual = SelectionUtils.isVirtual(this);
		if (!isVirtual)
			return this;
		
		// if we are virtual then we need to find a peer and look up the same child
		SelectionNode parent = getParent();
		if (parent == null)
			return null;
		
		SelectionNode ppeer = parent.getPeer(addToBackupSet); // Get the peer for the parent
		// A parent that is its own peer has no distinct counterpart to search under.
		if ((ppeer == null) || (ppeer == parent))
			return null;
	
		try
		{
			return SelectionUtils.findSelectionNode(ppeer, new String[] {ppeer.getName(), this.getName()}, 0, true, addToBackupSet);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Children come from roots (null file), batched FileScannerI callbacks, or plain listFiles.
	 * Each one passes the folder filter, becomes a node, and is matched against existing children
	 * before operation runs.
	 */
	@Override
	public void scanAllChildren(final Operation<SelectionNode> operation)
	{
		File parent = getFile();
		
		// Taken once, so every batch is matched against the children present when the scan began.
		final List<SelectionNode> existing = getChildrenList();
		if (parent == null) 
		{
			// this is the case when we are dealing with "my computer node" on windows machines.
			Itq.from(NativeFile.listRoots()).
				where(getFolderFilter(true)).
				select(getSelectionNodeTransform()).
					select(CopySelectionTransform.newTransform(existing)).
					perform(operation);
			
			return;
		}
		else if (parent instanceof FileScannerI)
		{
			FileScannerI scanner = (FileScannerI)parent;
			scanner.listFiles(null, new FileScanListener()
			{
				@Override
				public void filesScanned(FileScanEvent event)throws Exception 
				{
					Itq.from(event.getFiles()).
						where(getFolderFilter(true)).
						select(getSelectionNodeTransform()).
						select(CopySelectionTransform.newTransform(existing)).
						perform(operation);
				}
			}, 0);
		}
		else // this is the case whene we're dealing with any other folder/file for a generic File implementation
			Itq.from(parent.listFiles()).
				where(getFolderFilter(true)).
				select(getSelectionNodeTransform()).
				select(CopySelectionTransform.newTransform(existing)).
				perform(operation);
	}
	
	/**
	 * The batch scan finishes before this returns. With addAsChildren, the last transform also
	 * adds each resulting node as a child of this node.
	 */
	@Override
	public Iterable<SelectionNode> scanAllChildren(FileScanListener listener, boolean addAsChildren)
	{
		File parent = getFile();
		
		final List<SelectionNode> existing = getChildrenList();
		if (parent == null) // this is the case when we are dealing with "my computer node" on windows machines.
			return Itq.from(NativeFile.listRoots()).
				where(getFolderFilter(true)).
				select(getSelectionNodeTransform()).
				select(CopySelectionTransform.newTransform(existing)).
				select(getAddAsChildrenTransform(addAsChildren));
		else 
		{
			FileScanner scanner = FileScannerUtil.createBatchFileScanner(parent, listener, 0);
			scanner.run();
			
			return Itq.from(scanner.getFiles()).
				where(getFolderFilter(true)).
				select(getSelectionNodeTransform()).
				select(CopySelectionTransform.newTransform(existing)).
				select(getAddAsChildrenTransform(addAsChildren));
		}
	}	

	private Transform<SelectionNode,SelectionNode> getAddAsChildrenTransform(final boolean addAsChildren)
	{
		if (addAsChildren)
			return new Transform<SelectionNode, SelectionNode>()
			{
				@Override
				public SelectionNode transform(SelectionNode input)
				{
					addChildren(input);
					return input;
				}
			};
		else
			return IdentityTransform.identity();
	}
	
	/**
	 * Null or empty lists give false.
	 */
	protected boolean containsInclusiveRule(final List<SelectionRule> rules)
	{
		if ((rules == null) || (rules.size() == 0))
			return false;

		for (SelectionRule rule : rules)
			if (rule.getSelectionFlags().contains(NodeFlag.INCLUDED))
				return true;

		return false;
	}

	/**
	 * A subfolder scan is needed only when some rule includes items, INCLUDE_ALL_FOLDERS is absent
	 * (it already keeps every folder), and this node is not a volume.
	 */
	protected boolean requiresSubFoldersScan(final List<SelectionRule> rules)
	{
		if ((rules == null) || (rules.size() == 0))
			return false;

		return (containsInclusiveRule(rules) && !rules.contains(INCLUDE_ALL_FOLDERS)) && !isVolume();
	}
	
	/**
	 * Empty lists count as null, and the result is null when neither side has rules. A combined
	 * list holds all EXCLUDED rules before all INCLUDED ones, parent rules first within each
	 * group. A rule with neither flag is dropped and one with both appears twice.
	 */
	@Override
	public List<SelectionRule> getAllRules()
	{
		List<SelectionRule> parentRules = super.getAllRules();
		List<SelectionRule> nodeRules   = getNodeRules();

		if ((parentRules != null) && (parentRules.size() == 0)) parentRules = null;
		if ((nodeRules != null) && (nodeRules.size() == 0)) nodeRules = null;

		if ((parentRules == null) && (nodeRules == null))
			return null;

		// Check if the parent or the current node requires its subfolders scanned
		boolean parentRequiresFoldeScan = requiresSubFoldersScan(parentRules);
		boolean nodeRequiresFoldeScan   = requiresSubFoldersScan(nodeRules);

		// With no scan required and only one side having rules, that list is returned as is. In
		// the branch below it is rebuilt even then, so flagless rules drop out.
		if (!parentRequiresFoldeScan && !nodeRequiresFoldeScan)
		{
			// No one requires subfolder scan
			if ((nodeRules != null) && (parentRules != null))
			{
				// Lets combine both sets of rules and of course we make sure that all "exclusive" roules go first so we can safely
				// use graph exclusion

				int count = (parentRules != null ? parentRules.size() : 0) + (nodeRules != null ? nodeRules.size() : 0 );

				List<SelectionRule> result = new ArrayList<SelectionRule>(count + 1);

				if (parentRules != null)
					for (SelectionRule r : parentRules)
						if (r.getSelectionFlags().contains(NodeFlag.EXCLUDED))
							result.add(r);

				if (nodeRules != null)
					for (SelectionRule r : nodeRules)
						if (r.getSelectionFlags().contains(NodeFlag.EXCLUDED))
							result.add(r);

				if (parentRules != null)
					for (SelectionRule r : parentRules)
						if (r.getSelectionFlags().contains(NodeFlag.INCLUDED))
							result.add(r);

				if (nodeRules != null)
					for (SelectionRule r : nodeRules)
						if (r.getSelectionFlags().contains(NodeFlag.INCLUDED))
							result.add(r);

				return result;
			}
			else
				return nodeRules != null ? nodeRules : parentRules;
		}
		else // We've got at least one set of rules that requries subfolder scanniong, so we also must rely on rule evaluation as well.
		{
			// Lets combine both sets of rules and of course we make sure that all "exclusive" roules go first so we can safely
			// use graph exclusion

			int count = (parentRules != null ? parentRules.size() : 0) + (nodeRules != null ? nodeRules.size() : 0 );

			List<SelectionRule> result = new ArrayList<SelectionRule>(count + 1);

			if (parentRules != null)
				for (SelectionRule r : parentRules)
					if (r.getSelectionFlags().contains(NodeFlag.EXCLUDED))
						result.add(r);

			if (nodeRules != null)
				for (SelectionRule r : nodeRules)
					if (r.getSelectionFlags().contains(NodeFlag.EXCLUDED))
						result.add(r);

			if (parentRules != null)
				for (SelectionRule r : parentRules)
					if (r.getSelectionFlags().contains(NodeFlag.INCLUDED))
						result.add(r);

			if (nodeRules != null)
				for (SelectionRule r : nodeRules)
					if (r.getSelectionFlags().contains(NodeFlag.INCLUDED))
						result.add(r);

			return result;
		}
	}

	/**
	 * Returns null, which makes listFiles return every entry, when there are no rules or any
	 * INCLUDED file rule has a non-native filter. Rules that are not INCLUDED FileSelectionRules
	 * are ignored, so a CombinedFileFilter over an empty array can result.
	 */
	protected FileFilter getInclusiveFileFilter(final List<SelectionRule> rules)
	{
		if ((rules == null) || (rules.size() == 0))
			return null;

		List<NativeFileFilter> result = new ArrayList<NativeFileFilter>(rules.size());
		for (SelectionRule rule : rules)
		{
			if (rule instanceof FileSelectionRule)
				if (rule.getSelectionFlags().contains(NodeFlag.INCLUDED))
				{
					FileFilter filter = ((FileSelectionRule)rule).getFileFilter();
					if (filter instanceof NativeFileFilter)
						result.add((NativeFileFilter)filter);
					else
						return null;
				}
		}
		return new CombinedFileFilter(result.toArray(new NativeFileFilter[result.size()]));
	}

	/**
	 * Only FileSystemNodes survive, and already-included nodes skip rule evaluation. Otherwise the
	 * first rule returning non-null decides, and nodes no rule matches are dropped. Because
	 * getAllRules puts exclusions first, an exclusion wins over a later inclusion.
	 */
	@Override
	protected List<SelectionNode> apply(List<SelectionRule> rules, List<SelectionNode> nodes)
	{
		// Null or empty input comes back as the same list, unfiltered.
		if ((rules == null) || (rules.size() == 0)) return nodes;
		if ((nodes == null) || (nodes.size() == 0)) return nodes;

		List<SelectionNode> result = new ArrayList<SelectionNode>(nodes.size());

		for (SelectionNode node : nodes)
		{
			if(!(node instanceof FileSystemNode))
				continue; // Skip non-node selections
			
			Selection sel = node.getSelection();
			if ((sel != null) && sel.included()) // Already included nodes are kept as they are
				result.add(node);
			else // Apply selection rules
				for (SelectionRule rule : rules)// SelectionRule.apply() should return a FlagSet or null if it does not affect the specified node
				{
					Set<NodeFlag> selected = rule.apply(node);
					if (selected == null)
						continue;
					
					if ((selected != null) && selected.contains(NodeFlag.INCLUDED))
						result.add(node);
					
					break; // we break because we found a rule that (whether included or not) controls the evaluation 
						   // of the node, so we should not move on to next rules.
				}
		}
		
		return result;
	}


	/**
	 * Keeps the file system nodes that are not excluded; nodes without a
	 * selection are kept only if they are folders.
	 */
	private List<SelectionNode> includedOnly(final List<SelectionNode> nodes)
	{
		if ((nodes == null) || (nodes.size() == 0)) return nodes;

		ArrayList<SelectionNode> result = new ArrayList<SelectionNode>(nodes.size());

		for (SelectionNode node : nodes)
		{
			if(!(node instanceof FileSystemNode))
				continue; // Skip non-node selections

			// The switch has no default, so every other selection falls through to the check
			// below.
			Selection sel = node.getSelection();
			if (sel != null)
				switch (sel)
				{
					case EXCLUDED_BY_USER:
					case EXCLUDED_BY_ADMINISTRATOR:
					case EXCLUDED_BY_PROFILING:
					case FOLDER_ALL_EXCLUDED_BY_USER:
					case FOLDER_EXCLUDED_BY_PROFILING:
					case PLUGIN_EXCLUDED:
					case PLUGIN_EXCLUDED_BY_USER:
						continue;
				}

			if ((sel != null) || ((FileSystemNode)node).getFile().isDirectory())
				result.add(node);
		}
		result.trimToSize();
		return result;
	}

	/**
	 * Returns null when this node is excluded without being included. With no node flags and no
	 * inclusive rule, only existing non-excluded children are returned and nothing is listed from
	 * disk.
	 */
	@Override
	public List<SelectionNode> scanSelectedChildren(FileScanListener listener)
	{
		// Lets go and see if we even have to pass the selected children
		SelectionFlagSet tmp = getSelectionFlagSets();
		Set<NodeFlag> sel = tmp != null ? tmp.getNodeFlags() : null;
		// An empty flag set counts as no flags.
		if ((sel != null) && (sel.size() == 0))
			sel = null;
				
		List<SelectionRule> rules = getAllRules();
		boolean containsInclusiveRule = containsInclusiveRule(rules);
		
		if (sel == null)
		{
			if (!containsInclusiveRule)
				return includedOnly(getChildrenList());
		}
		else if (sel.contains(NodeFlag.EXCLUDED) && 
			    !sel.contains(NodeFlag.INCLUDED))
			return null;

		File parent = getFile();
		if (parent == null) // this is the case when we are dealing with "my computer node" on windows machines.
			return includedOnly(getChildrenList());

		FileFilter filter = getInclusiveFileFilter(rules);
		// Native files get the inclusive filter pushed into listFiles. This path neither notifies
		// the listener nor adds children, unlike the branch below.
		if (parent instanceof NativeFile)		
		{
			List<SelectionNode> result = Itq.from(parent.listFiles(filter)).
				where(getFolderFilter(containsInclusiveRule)).
				select(getSelectionNodeTransform()).
				toList();
			
			return apply(rules, result);
		}
		else
		{
			List<SelectionNode> result = Itq.from(parent.listFiles()).
				where(getFolderFilter(containsInclusiveRule)).
				select(getSelectionNodeTransform()).toList();
			
			result = apply(rules, result);
			
			if (listener != null)
			{
				List<File> files = new ArrayList<File>(result.size());
				for (SelectionNode node : result)
					if (node instanceof FileSystemNode)
						files.add(((FileSystemNode)node).getFile());

				try
				{
					// Listener failures are logged and do not stop addChildren below.
					listener.filesScanned(new FileScanEvent(this, parent, true, files));
				}
				catch (Exception e)
				{
					Logger.getLogger(FileSystemNode.class).error(e, e);
				}
			}
			
			this.addChildren(result);
			
			return result;
		}
	}

	
	/**
	 * The FOLDER or FILE attribute comes from a disk check on the created file.
	 */
	@Override
	public SelectionNode createChild(String name)
	{
		FileSystemNode result = NodeFactory.getInstance().createFileSystemNode(this, name);
		if (result.getFile().isDirectory())
			result.getAttributes().add(NodeFlag.FOLDER);
		else
			result.getAttributes().add(NodeFlag.FILE);
		
		return result;
	}

	/**
	 * The data object is only type-checked, and the child is always built from the name.
	 */
	@Override
	public SelectionNode createChild(String name, Object dataObject)
	{		
		if (dataObject == null)
			return createChild(name);
		else if (!(dataObject instanceof File))
			throw new IllegalArgumentException("dataObject should be an instance of file");
		else
			return createChild(name);
	}
	
	/**
	 * Resolved lazily from the parent's file and this name, then cached. The result is null when
	 * the node has no name.
	 */
	@Override
	public File getFile()
	{
		String nm = getName();
		if ((nm) == null)
			return null;

		if (this.file == null)
		{
			SelectionNode p = getParent();
			File folder = p instanceof FileSystemNode ? ((FileSystemNode)p).getFile() : null;
			file = folder != null ? factory.createNativeFile(folder, nm, null) : factory.createNativeFile(null, nm, null);
		}

		return file;
	}
	
	/**
	 * On volume-based systems the name goes through FileUtils.isVolume; elsewhere only "/" counts.
	 */
	public boolean isVolume()
	{
		if (OperatingSystem.isVolumeBased())
			return FileUtils.isVolume(getName());
		else
			return getName().equals("/");
	}
	
	/**
	 * super.cleanup() always runs, but a volume node still reports false.
	 */
	@Override
	public boolean cleanup() 
	{
		boolean result = super.cleanup();
		
		// Lets make sure that we don't cleanup anything that we would compromise the block selection state
		// We only want to clean up file and folder nodes ...
		if(isVolume())
			return false;

		return result;
	}

	/**
	 * Includes every directory and returns null for other nodes, so later rules still decide
	 * files. Equality is identity with this instance, which the rules.contains check in
	 * requiresSubFoldersScan relies on, and the fixed hash stays consistent with that.
	 */
	protected static final SelectionRule INCLUDE_ALL_FOLDERS = new AbstractSelectionRule()
	{
		@Override
		public Set<NodeFlag> apply(SelectionNode node)
		{
			if (!(node instanceof FileSystemNode))
				return null;
			
			if (((FileSystemNode)node).getFile().isDirectory())
				return EnumSet.of(NodeFlag.INCLUDED, NodeFlag.INCLUDED);
			else
				return null;
		}

		@Override
		public Set<NodeFlag> getSelectionFlags()
		{
			return EnumSet.of(NodeFlag.INCLUDED, NodeFlag.INCLUDED);
		}

		@Override
		public String getCustomRule()
		{
			return null;
		}

		@Override
		public String getDefinition()
		{
			return "*";
		}

		@Override
		public String getName()
		{
			return "All folders";
		}

		@Override
		public int getPriority()
		{
			return 1000;
		}

		@Override
		public boolean isHidden()
		{
			return true;
		}

		@Override
		public int hashCode()
		{
			return -1234;
		}

		@Override
		public boolean equals(Object ref)
		{
			return (ref == INCLUDE_ALL_FOLDERS);
		}

		@Override
		public String toString()
		{
			return "Include all folders";
		}
	};
}
