package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.core.AppGlobals;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.selection.FileProxy;
import com.jalvelio.agentframework.selection.FileScanListener;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.SelectionUtils;
import com.jalvelio.util.file.FileUtils;
import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.os.OperatingSystem;
import com.jalvelio.util.os.OsUtils;
import com.jalvelio.util.text.StringUtils;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Implements a root "Computer" node which represents the local machine.
 */
public class ComputerNode extends AbstractSelectionNode {
    /**
     * Separates a compound node name from the Documents folder path that follows it; see
     * extractUserDocumentsFolder.
     */
    private static final String DELIMITER = "??**";
    /**
     * Chosen once in the static block from the edition and the local operating system, and shared
     * by every ComputerNode.
     */
    private static Factory factory;

    /**
     * Keyed by absolute path, so each Documents folder gets a single node however often it is
     * requested. Guarded by synchronizing on the map itself.
     */
    private final Map<String, VirtualFileSystemNode> userDocumentsNodes = new HashMap<String, VirtualFileSystemNode>(10);
    /**
     * Proxy views keyed by absolute folder path and reused for repeated requests; guarded by
     * synchronizing on the map.
     */
    private final Map<String, SelectionNode> userInstances = new HashMap<String, SelectionNode>(10);

    static {
        // The factory decides which children addComputerNodes adds. An operating system not listed
        // falls back to the Win32 factory of the edition.
        if (Manager.isServerEdition()) {
            switch (OperatingSystem.local()) {
                case WINDOWS:
                    factory = OperatingSystem.isWinVistaPlus() ? new WinVistaFactorySE() : new Win32FactorySE();
                    break;

                case LINUX:
                    factory = new LinuxFactorySE();
                    break;

                case MAC:
                    factory = new MacFactorySE();
                    break;

                default:
                    factory = new Win32FactorySE();
            }
        } else {
            switch (OperatingSystem.local()) {
                case WINDOWS:
                    factory = OperatingSystem.isWinVistaPlus() ? new WinVistaFactoryDL() : new Win32FactoryDL();
                    break;

                case LINUX:
                    factory = new LinuxFactoryDL();
                    break;

                case MAC:
                    factory = new MacFactoryDL();
                    break;

                default:
                    factory = new Win32FactoryDL();
            }
        }
    }

    /**
     * Creates a new <code>{@link ComputerNode}</code> with no children.
     *
     * @param parent the parent <code>{@link SelectionNode}</code>
     */
    public ComputerNode(SelectionNode parent) {
        // Root node that is auto-expanded and kept sorted; its title comes from the local
        // operating system.
        super(parent, OperatingSystem.local().getComputerTitle(), NodeFlag.COMPUTER, NodeFlag.AUTO_EXPAND, NodeFlag.SORTED);
    }

    /** {@inheritDoc} */
    @Override
    public SelectionNode createChild(String name) throws Exception {
        // This node creates no children by name; callers get null.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public SelectionNode createChild(String name, Object dataObject) throws Exception {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void scanAllChildren(Operation<SelectionNode> operation) {
        // Iterates the list from getChildrenList, so the Documents node is included outside the
        // server edition.
        Itq.from(getChildrenList()).perform(operation);
    }

    /** {@inheritDoc} */
    @Override
    public Iterable<SelectionNode> scanAllChildren(FileScanListener listener, boolean addAsChildren) {
        // Returns the current children without scanning; listener and addAsChildren are ignored.
        return getChildrenList();
    }

    /** {@inheritDoc} */
    @Override
    public List<SelectionNode> scanSelectedChildren(FileScanListener listener) {
        // Always null at this level.
        return null;
    }

    /**
     * Returns the <code>VirtualFileSystemNode</code> corresponding to the specified File currently registered with this
     * <code>ComputerNode</code>, creating and registering it if necessary.
     * This method does not verify that the specified File is actually a Documents folder (i.e. it is not necessarily
     * equal to the result of <code>{@link #getProfiledUserDocumentsFolder()}</code>).
     *
     * @param userDocumentsFolder the user documents folder File
     * @param linkToPeer if true, and the node is created, peers the new node with the Node representing the Documents
     * folder within the selection tree.
     * @return the <code>VirtualFileSystemNode</code> for the specified File, or null if the File is null.
     */
    protected VirtualFileSystemNode getUserDocumentsNode(final File userDocumentsFolder, final boolean linkToPeer) {
        if (userDocumentsFolder == null) {
            return null;
        }
        // The absolute path is the registry key, so relative and absolute forms of one folder
        // share a node.
        String path = userDocumentsFolder.getAbsolutePath();
        // Lookup, creation and registration happen under one lock, so two threads cannot create
        // two nodes for one path.
        synchronized (userDocumentsNodes) {
            VirtualFileSystemNode result = userDocumentsNodes.get(path);
            if (result != null) {
                return result;
            }

            NodeFactory factory = NodeFactory.getInstance();
            NativeFile peer = factory.createNativeFile(null, path, null);
            // Titled with the Documents title rather than the folder's own name.
            result = factory.createVirtualFileSystemNode(this, OperatingSystem.local().getDocumentsTitle(), peer, true);
            result.addAttribute(NodeFlag.AUTO_EXPAND);
            // A folder without subfolders is marked NOT_EXPANDABLE.
            if (!peer.hasSubFolders()) {
                result.addAttribute(NodeFlag.NOT_EXPANDABLE);
            }

            userDocumentsNodes.put(path, result);
            // getChildrenList passes false here; the proxy view passes true.
            if (linkToPeer) {
                linkVirtualNode(result);
            }
            return result;
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<SelectionNode> getChildrenList() {
        // Outside the server edition the profiled Documents node is prepended to the ordinary
        // children in a new list built on each call.
        List<SelectionNode> tmp = super.getChildrenList();
        if (Manager.isServerEdition()) {
            return tmp;
        }
        List<SelectionNode> result = new ArrayList<SelectionNode>((tmp != null) ? (tmp.size() + 1) : 1);
        File home = getProfiledUserDocumentsFolder();
        if (home != null) {
            // Not linked here; linking happens through linkVirtualNodes or the proxy view.
            SelectionNode homeNode = getUserDocumentsNode(home, false);
            if (homeNode != null) {
                result.add(homeNode);
            }
        }
        if (tmp != null) {
            result.addAll(tmp);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public SelectionNode findChild(String name) {
        if (name == null) {
            return null;
        }
        // Both sides are normalized to forward slashes with a trailing slash, e.g. "C:\" and "C:"
        // both become "C:/" and match.
        name = name.replaceAll("\\\\", "/");
        if (!name.endsWith("/")) {
            name = name + "/";
        }
        List<SelectionNode> children = getChildrenList();
        if (children == null) {
            return null;
        }
        for (int i = 0; i < children.size(); i++) {
            SelectionNode child = children.get(i);
            String chname = child.getName().replaceAll("\\\\", "/");
            if (!chname.endsWith("/")) {
                chname = chname + "/";
            }
            if (chname.equals(name)) {
                return child;
            }
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean cleanup() {
        // Registered Documents nodes are cleaned up before the base class cleans up.
        synchronized (userDocumentsNodes) {
            for (VirtualFileSystemNode node : userDocumentsNodes.values()) {
                node.cleanup ();
            }
        }
        super.cleanup();
        // Always reports false, whatever the cleanups above did.
        return false;
    }

    /**
     * Registers the node for the current user's default Documents folder, unless a child of this node already
     * represents that folder.
     */
    private void addMyDocuments() {
        File profiledUserDocsFolder = getProfiledUserDocumentsFolder();
        VirtualFileSystemNode profiledUserDocs = getUserDocumentsNode(profiledUserDocsFolder, false);
        // Null when user.docs.path is unset or does not name an existing directory.
        if (profiledUserDocs == null) {
            return;
        }
        String path = profiledUserDocsFolder.getAbsolutePath();
        // Returns early if a file or virtual file child already points at the same absolute path.
        SelectionNode[] children = getChildren();
        if (children != null) {
            for (SelectionNode child : children) {
                if (child instanceof FileSystemNode) {
                    File f = ((FileSystemNode) child).getFile();
                    if ((f != null) && (f.getAbsolutePath().equals(path))) {
                        return;
                    }
                } else if (child instanceof VirtualFileSystemNode) {
                    File f = ((VirtualFileSystemNode) child).getFile();
                    if ((f != null) && (f.getAbsolutePath().equals(path))) {
                        return;
                    }
                }
            }
        }

        synchronized (userDocumentsNodes) {
            userDocumentsNodes.put(path, profiledUserDocs);
        }
    }

    /**
     * Links the specified <code>{@link VirtualFileSystemNode}</code> to a non-virtual Node in the computer <code>{@link
     * FileSystemNode}</code> tree; that is, it attempts to locate or create a <code>{@link FileSystemNode}</code> within
     * the entire file system model.
     * @param vfsnode the <code>{@link VirtualFileSystemNode}</code> to link off
     */
    public void linkVirtualNode(VirtualFileSystemNode vfsnode) {
        if (vfsnode == null) {
            return;
        }

        File peer = vfsnode.getFile();
        // Any failure is logged and the node stays unpeered; callers are not told.
        try {
            // The first tree segment is treated as the volume name.
            String[] path = FileUtils.toTreePath(peer.getAbsolutePath());
            if ((path == null) || (path.length == 0)) {
                throw new Exception("Invalid peer path: " + peer.getAbsolutePath());
            }
            String volume = FileUtils.normalizeVolumeName(path[0]);
            SelectionNode volRoot = SelectionUtils.findFileSystemRoot(this, volume);
            if (!(volRoot instanceof FileSystemNode)) {
                throw new Exception("Invalid volume root: " + volRoot);
            }
            FileSystemNode peerNode = SelectionUtils.findFileSystemSelectionNode(
                    (FileSystemNode) volRoot, path, true, true);
            // Flagged NO_CLEAN because the virtual node now refers to this peer.
            peerNode.addAttribute(NodeFlag.NO_CLEAN);
            vfsnode.setPeer(peerNode);
        } catch (Exception e) {
            Logger.getLogger(ComputerNode.class).error(e, e);
        }
    }

    /**
     * Links all registered Documents folder nodes to their non-virtual counterparts.
     */
    public void linkVirtualNodes() {
        List<SelectionNode> nodes = getUserDocumentsNodes();
        if (nodes == null) {
            return;
        }
        // Iterates a snapshot, so linking runs without holding the registry lock.
        for (SelectionNode node : nodes) {
            if (node instanceof VirtualFileSystemNode) {
                linkVirtualNode((VirtualFileSystemNode) node);
            }
        }
    }

    /**
     * Returns a list of the registered <code>VirtualFileSystemNode</code>(s) corresponding to Documents folders.
     * Note that the returned nodes may not yet be peered to their equivalent non-virtual counterparts.
     * @return a list of <code>SelectionNode</code>(s). The list may be empty but never null.
     */
     public List<SelectionNode> getUserDocumentsNodes() {
        List<SelectionNode> result;
        // Copied under the lock so callers can iterate while other threads register nodes.
        synchronized (userDocumentsNodes) {
            result = new ArrayList<SelectionNode>();
            result.addAll(userDocumentsNodes.values());
        }
        return result;
    }

    /**
     * Populates this <code>ComputerNode</code> with child nodes using the factory for the current edition and
     * operating system.
     */
    public void addComputerNodes() {
        // What gets added depends on the factory picked in the static block.
        factory.addComputerChildren(this);
    }

    /**
     * Adds volume nodes to itself from the currently available disk volumes on the system (local only; no network
     * volumes).
     */
    private void addLocalVolumes () {
        OsUtils os = Manager.getInstance().getCoreFactory().getOSUtils();
        //add computer disk drives
        Set<String> existing = new HashSet<String>(10);

        SelectionNode[] children = getChildren();
        if (children != null) {
            // Walks backwards so removeChild(i) does not shift indexes still to be visited.
            for (int i = children.length - 1; i >= 0; i--) {
                SelectionNode child = children[i];
                if (!child.isVirtual() && (child instanceof FileProxy)) {
                    String volume = ((FileProxy) child).getFile().getPath();
                    // Network volume nodes are kept and are not recorded in existing.
                    if (child instanceof NetworkVolumeNode) {
                        // network volume nodes are left untouched
                    } else {
                        // On volume-based systems a volume child that is not a backup drive is
                        // removed; other children are recorded by normalized name.
                        if (FileUtils.isVolume(volume) && OperatingSystem.isVolumeBased() && !os.isBackupDrive(volume)) {
                            removeChild(i);
                        } else {
                            existing.add(FileUtils.normalizeVolumeName(((FileSystemNode) child).getFile().getAbsolutePath()));
                        }
                    }
                }
            }
        }
        File[] roots = NativeFile.listRoots();
        for (final File f : roots) {
            String volume = f.getPath();

            // A root is added only if it is a volume, not already present and a backup drive per
            // FileUtils; on volume-based systems the OS utility must also report it as one.
            if (!FileUtils.isVolume(volume)) {
                continue;
            }
            if (OperatingSystem.isVolumeBased() && !os.isBackupDrive(volume)) {
                continue;
            }
            volume = FileUtils.normalizeVolumeName(volume);
            if ((!existing.contains(volume)) && (volume != null) &&
                    FileUtils.isBackupDrive(volume)) {
                addChildren (NodeFactory.getInstance().createVolumeNode(this, new File(volume)));
            }
        }
    }

    /**
     * Returns the documents folder configured by the user.docs.path property.
     *
     * @return the current user's default Documents folder, or <code>null</code> if not available or not a directory
     */
    public static File getProfiledUserDocumentsFolder() {
        // user.docs.path goes through FileUtils.getMouldedPath; a blank result means no profiled
        // folder.
        String path = FileUtils.getMouldedPath(AppGlobals.getProperty("user.docs.path"));
        if (!StringUtils.hasText(path)) {
            return null;
        }
        File result = new File(path);
        // A missing path or a regular file yields null.
        return (result.exists() && result.isDirectory()) ? result : null;
    }

    /**
     * Returns the file corresponding to the given "compound" name, which is typically the name of a compound node which
     * represents a Documents folder.<br/>
     * If <code>computerNodeName</code> does not contain a delimiter, or the part after it is empty, the "default"
     * user documents folder will be returned (i.e. as returned by <code>{@link #getProfiledUserDocumentsFolder()}</code>).
     * Otherwise the part after the delimiter is returned if it is an existing directory, or null if not.<br/>
     * This method always returns null in the server edition.
     *
     * @param computerNodeName the compound node name
     * @return the File corresponding to the user docs folder, or null
     * @see #getProfiledUserDocumentsFolder
     */
    public static File extractUserDocumentsFolder(String computerNodeName) {
        if (Manager.isServerEdition() || (computerNodeName == null)) {
            return null;
        }

        int split = computerNodeName.indexOf(DELIMITER);
        if (split < 0) {
            return getProfiledUserDocumentsFolder();
        }

        String path = computerNodeName.substring(split + DELIMITER.length());
        if (!StringUtils.hasText(path)) {
            return getProfiledUserDocumentsFolder();
        }

        File result = new File(path);
        // An explicit path that is not an existing directory gives null; it does not fall back to
        // the profiled folder.
        return (result.exists() && result.isDirectory()) ? result : null;
    }

    /**
     * Sorts the children, placing virtual file system nodes first, then ordering by name.
     */
    public void sort() {
        // Virtual nodes go first so Documents nodes lead; within each group NAME_COMPARATOR orders
        // by name.
        super.sort(new Comparator<SelectionNode>() {
            @Override
            public int compare(SelectionNode o1, SelectionNode o2) {
                boolean b1 = (o1 instanceof VirtualFileSystemNode),
                        b2 = (o2 instanceof VirtualFileSystemNode);
                if (b1 != b2) {
                    return b1 ? -1 : 1;
                }
                return NAME_COMPARATOR.compare(o1, o2);
            }
        });
    }

    /**
     * Produces a <code>ComputerNode</code> view unique to the specified document folder. This method will never return null.
     * @param userDocumentsFolder the user docs folder File to filter all node operations
     * @return a proxy <code>SelectionNode</code> showing only the specified user documents folder among its virtual
     * children, or this node if the folder is null or not a directory.
     */
    public SelectionNode getUserInstance(File userDocumentsFolder) {
        // Null or a non-directory returns this node itself, so callers always get a usable node.
        if ((userDocumentsFolder == null) || !userDocumentsFolder.isDirectory()) {
            return this;
        }
        String path = userDocumentsFolder.getAbsolutePath();
        // One proxy per absolute path, created and registered under the lock so concurrent calls
        // share it.
        synchronized (userInstances) {
            SelectionNode result = userInstances.get(path);
            if (result != null) {
                return result;
            }

            // The proxy implements only SelectionNode, so it cannot be cast back to ComputerNode.
            result = (SelectionNode) Proxy.newProxyInstance(ClassLoader.getSystemClassLoader(),
                    new Class[] {SelectionNode.class}, new ComputerNodeProxy(userDocumentsFolder));
            userInstances.put(path, result);
            return result;
        }
    }

    /**
     * Populates a ComputerNode; one instance is chosen when the class is loaded.
     */
    private interface Factory {
        /**
         * Adds all relevant child nodes to the specified <code>ComputerNode</code> instance.
         * @param parent the <code>ComputerNode</code> to populate
         */
        void addComputerChildren(ComputerNode parent);
    }

    /**
     * Adds local volumes only.
     */
    private static class SEFactory implements Factory {
        /** {@inheritDoc} */
        @Override
        public void addComputerChildren(ComputerNode parent) {
            parent.addLocalVolumes();
        }
    }

    /**
     * Registers the profiled Documents node before adding volumes.
     */
    private static class DLFactory implements Factory {
        /** {@inheritDoc} */
        @Override
        public void addComputerChildren(ComputerNode parent) {
            parent.addMyDocuments();
            parent.addLocalVolumes();
        }
    }

    /**
     * These subclasses add no behaviour; what each adds comes from the base it extends.
     */
    private static class Win32FactoryDL extends DLFactory {}
    private static class WinVistaFactoryDL extends DLFactory {}
    private static class LinuxFactoryDL extends DLFactory {}
    private static class MacFactoryDL extends DLFactory {}
    private static class Win32FactorySE extends SEFactory {}
    private static class WinVistaFactorySE extends SEFactory {}
    private static class LinuxFactorySE extends SEFactory {}
    private static class MacFactorySE extends SEFactory {}

    /**
     * Proxies a computer node instance so that its only virtual child is the node for the given user documents folder.
     */
    private class ComputerNodeProxy implements InvocationHandler {
        private final File userDocumentsFolder;

        public ComputerNodeProxy(File userDocumentsFolder) {
            this.userDocumentsFolder = userDocumentsFolder;
        }

        /** {@inheritDoc} */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only these four calls are redirected so the view holds just its own Documents node;
            // the rest reach the real node. Matching is by name and argument count, so the
            // one-argument scanAllChildren reaches the real node.
            if (method.getName().equals("scanAllChildren") && ((args == null) || (args.length == 2))) {
                return getChildrenList();
            }
            if (method.getName().equals("getChildrenList") && ((args == null) || (args.length == 0))) {
                return getChildrenList();
            }
            if (method.getName().equals("getChildren") && ((args == null) || (args.length == 0))) {
                return getChildren();
            }
            if (method.getName().equals("getName") && ((args == null) || (args.length == 0))) {
                return getName();
            }
            // Runs on the enclosing node; exceptions from it arrive wrapped in
            // InvocationTargetException.
            return method.invoke(ComputerNode.this, args);
        }

        public SelectionNode[] getChildren() {
            List<SelectionNode> children = getChildrenList();
            // An empty array rather than null when there are no children.
            return ((children != null) ? children.toArray(new SelectionNode[children.size()]) : new SelectionNode[0]);
        }

        public List<SelectionNode> scanAllChildren(FileScanListener listener, boolean addAsChildren) {
            return getChildrenList();
        }

        public List<SelectionNode> getChildrenList() {
            List<SelectionNode> children = ComputerNode.this.getChildrenList();
            if (Manager.isServerEdition()) {
                return children;
            }

            List<SelectionNode> result = new ArrayList<SelectionNode>(children.size() + 1);
            if (children != null) {
                result.addAll(children);
            }

            // Removes every virtual node, including other folders' Documents nodes, walking
            // backwards so indexes stay valid.
            for (int i = result.size() - 1; i >= 0; i--) {
                if (result.get(i) instanceof VirtualFileSystemNode) {
                    result.remove(i);
                }
            }

            //add a single documents node
            SelectionNode userDocsNode = ComputerNode.this.getUserDocumentsNode(userDocumentsFolder, true);
            // The folder's node is linked to its peer when first created and placed first.
            if (userDocsNode != null) {
                result.add(0, userDocsNode);
            }

            return result;
        }

        public String getName() {
            String result = ComputerNode.this.getName();
            if (userDocumentsFolder == null) {
                return result;
            }

            return result + DELIMITER + userDocumentsFolder.getAbsolutePath();
        }
    }
}
