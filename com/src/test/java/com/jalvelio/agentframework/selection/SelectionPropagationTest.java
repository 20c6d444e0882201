/*
 * Each test starts from a fresh tree: buildTree creates a root, a volume node for "/" and, through
 * node, real files under the temporary folder, then reads the folder nodes the lookup built back
 * through getParent. select sets a user choice the way the service receives it and recomputes the
 * selection; the tests then read the resulting Selection values on the node, its children and its
 * ancestors. Later tests cover profiling rules, folder filters, path lookups, and text conversion
 * of nodes, flags and selection sets.
 */
package com.jalvelio.agentframework.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.jalvelio.agentframework.TestAgent;
import com.jalvelio.agentframework.gui.PluginNode;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.BackupTreeNodeSetConverter;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert.SelectionFlagSetConverter;
import com.jalvelio.agentframework.selection.filters.Filter;
import com.jalvelio.agentframework.selection.filters.StandardFileFilter;
import com.jalvelio.agentframework.selection.nodes.FileSystemNode;
import com.jalvelio.agentframework.selection.nodes.LinuxFile;
import com.jalvelio.agentframework.selection.nodes.NodeFactory;
import com.jalvelio.agentframework.selection.nodes.PluginRootNode;
import com.jalvelio.agentframework.selection.nodes.RootNode;
import com.jalvelio.util.file.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Selections on a tree of real nodes over a temporary folder, built as the service builds it
 * (volume node "/" below the set's root, paths added by SelectionUtils.findFileSystemSelectionNode):
 * what a folder's flags pass down to its files and up to its parents, and how they travel as text.
 */
class SelectionPropagationTest {

    @TempDir
    File dir;

    private FileSystemNode volume;
    /**
     * top is the node of the temporary folder itself, docs and sub sit below it, a and b are files
     * in docs and c is the file in sub.
     */
    private FileSystemNode top, docs, sub, a, b, c;

    @BeforeAll
    static void agent() {
        TestAgent.install();
    }

    @BeforeEach
    void buildTree() throws Exception {
        RootNode root = NodeFactory.getInstance().createRootNode(UUID.randomUUID(), 1, "set", 1);
        volume = NodeFactory.getInstance().createVolumeNode(root, new LinuxFile("/"));
        // The volume is added to the root so that paths from the set's root, as in
        // findNodeFollowsAPathFromTheSetsRoot, reach the file nodes.
        root.addChildren(volume);
        a = node("docs/a.txt");
        b = node("docs/b.txt");
        c = node("docs/sub/c.txt");
        docs = (FileSystemNode) a.getParent();
        sub = (FileSystemNode) c.getParent();
        top = (FileSystemNode) docs.getParent();
    }

    private FileSystemNode node(String relative) throws Exception {
        File file = new File(dir, relative);
        // The file is created on disk, with its folders, before its node is looked up by absolute
        // path below the volume.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return SelectionUtils.findFileSystemSelectionNode(volume, FileUtils.toTreePath(file.getAbsolutePath()), true, true);
    }

    /** As a user's include/exclude reaches the service: USER, PERSISTENT and the node's type. */
    private static void select(SelectionNode node, NodeFlag choice) {
        Set<NodeFlag> flags = EnumSet.of(NodeFlag.USER, NodeFlag.PERSISTENT, choice);
        // The node's type attributes are added so the stored flags carry the node's type next to
        // the choice.
        flags.addAll(node.getNodeTypeAttributes());
        node.setSelectionSet(flags);
        // updateSelection recomputes the node and passes the change down to its children and up to
        // its ancestors.
        SelectionUtils.updateSelection(node);
    }

    @Test
    void folderSelectionPassesDownToFilesAndUpToParents() {
        select(docs, NodeFlag.INCLUDED);
        assertEquals(Selection.FOLDER_ALL_INCLUDED_BY_USER, docs.getSelection());
        assertEquals(Selection.INCLUDED_BY_USER, a.getSelection());
        assertEquals(Selection.INCLUDED_BY_USER, c.getSelection());
        // top, above the included folder, becomes partial, and the volume reports some inclusion
        // without being included itself.
        assertEquals(Selection.FOLDER_PARTIAL_INCLUDED_BY_USER, top.getSelection());
        assertTrue(volume.hasSomeIncluded());
        assertFalse(volume.isIncluded());

        select(b, NodeFlag.EXCLUDED);
        assertEquals(Selection.EXCLUDED_BY_USER, b.getSelection());
        // One excluded file turns the included folder into included with partial exclusions, while
        // its sibling stays included.
        assertEquals(Selection.FOLDER_INCLUDE_PARTIAL_EXCLUDED_BY_USER, docs.getSelection());
        assertTrue(a.isIncluded());

        // taking the user's choice back leaves the file with what it inherits
        b.setSelection(null);
        SelectionUtils.updateSelection(b);
        assertEquals(Selection.INCLUDED_BY_USER, b.getSelection());
        assertEquals(Selection.FOLDER_ALL_INCLUDED_BY_USER, docs.getSelection());

        // an excluded sub folder passes its exclusion down, not the inclusion it inherited itself
        select(sub, NodeFlag.EXCLUDED);
        assertTrue(c.isExcluded());
        assertEquals(Selection.EXCLUDED_BY_USER, c.getSelection());

        // deselect followed by updateSelection clears the folder, the file in its subfolder and
        // the parent above it.
        SelectionUtils.deselect(docs);
        SelectionUtils.updateSelection(docs);
        assertNull(docs.getSelection());
        assertNull(c.getSelection());
        assertNull(top.getSelection());
    }

    @Test
    void includedFolderWithExclusionsPassesOnlyItsInclusionDown() throws Exception {
        // The selection is set directly, without updateSelection, so only docs carries it before
        // the new node is added.
        docs.setSelection(Selection.FOLDER_INCLUDE_PARTIAL_EXCLUDED_BY_USER);
        assertEquals(Selection.FOLDER_INCLUDE_PARTIAL_EXCLUDED_BY_USER, docs.getSelection());

        // a node added below it afterwards starts from what the folder passes down
        FileSystemNode added = node("docs/new.txt");
        assertTrue(added.isIncluded());
        assertFalse(added.getSelectionFlagSets().contains(NodeFlag.EXCLUDED));

        // a selection keeps only its highest source
        assertEquals(EnumSet.of(NodeFlag.ADMINISTRATOR, NodeFlag.INCLUDED),
                NodeFlag.getSelectionFlags(EnumSet.of(NodeFlag.USER, NodeFlag.ADMINISTRATOR, NodeFlag.INCLUDED, NodeFlag.FOLDER)));
        // In the case above USER, ADMINISTRATOR, INCLUDED and FOLDER reduce to ADMINISTRATOR and
        // INCLUDED, dropping the lower source and the type flag; here USER is the only source, so
        // both flags stay.
        assertEquals(EnumSet.of(NodeFlag.USER, NodeFlag.INCLUDED), NodeFlag.getSelectionFlags(EnumSet.of(NodeFlag.USER, NodeFlag.INCLUDED)));
    }

    @Test
    void profiledFilterIncludesOnlyTheFilesItAccepts() throws Exception {
        FileSystemNode mp3 = node("music/x.mp3");
        FileSystemNode txt = node("music/z.txt");
        FileSystemNode music = (FileSystemNode) mp3.getParent();
        // the rule ProfiledSelections.getFileSelectionRules makes of "Audio=*.mp3" on the music folder
        volume.addRule(new PathSelectionRule(100, "Audio", null, Selection.INCLUDED_BY_PROFILING_FILTER.getFlags(),
                music.getFile().getAbsolutePath(), StandardFileFilter.getFileOnlyInstance("Audio", "*.mp3")));
        // The rule added to the volume takes effect on the music folder only once updateSelection
        // runs from the volume down.
        SelectionUtils.updateSelection(volume);
        assertEquals(Selection.FOLDER_BY_PROFILING_FILTER_PARTIAL, music.getSelection());
        assertEquals(Selection.INCLUDED_BY_PROFILING_FILTER, mp3.getSelection());
        // z.txt is not accepted by the mp3 filter, so it is neither included nor given any
        // selection.
        assertFalse(txt.isIncluded());
        assertNull(txt.getSelection());
    }

    @Test
    void folderFilterJudgesEachFileByItsOwnName() throws Exception {
        FileSystemNode doc = node("docs/d.doc");
        docs.getDirInfoAdapter().addFilter(new Filter("Text", "*.txt", null));
        // The rule book is built from all rules docs holds, the new filter among them; apply gives
        // a result for a.txt, which matches *.txt, and null for d.doc.
        SelectionRuleBook rules = new SelectionRuleBook(docs, docs.getAllRules());
        assertNotNull(rules.apply((SelectionNode) a));
        assertNull(rules.apply((SelectionNode) doc));
    }

    @Test
    void missingNodesBelowAPluginAreBuiltForEveryComponent() throws Exception {
        // Starting at index 0 with components plugin, a and b, the lookup builds a and b below the
        // plugin root, giving the qualified name plugin/a/b.
        SelectionNode built = SelectionUtils.findSelectionNode(new PluginRootNode(null, "plugin", null),
                new String[] {"plugin", "a", "b"}, 0, true, true);
        assertEquals("plugin/a/b", built.getQualifiedName());
    }

    @Test
    void findNodeFollowsAPathFromTheSetsRoot() throws Exception {
        BackupTreeNode[] path = BackupTreeUtils.getPath(SelectionUtils.toBackupTreeNodes(a)[0]);
        // The path from toBackupTreeNodes and getPath is followed from the volume's parent, the
        // set's root, back to the very node a.
        assertSame(a, SelectionUtils.findNode(volume.getParent(), path, 0, false, false));
    }

    @Test
    void selectionsTravelAsTextAndBack() {
        select(docs, NodeFlag.INCLUDED);
        select(b, NodeFlag.EXCLUDED);

        BackupTreeNodeSetConverter converter = new BackupTreeNodeSetConverter();
        // The nodes go out in the order docs, a, b and come back in the same order, each with its
        // selection.
        String text = converter.convert(new BackupTreeNodeSet(SelectionUtils.toBackupTreeNodes(docs, a, b)));
        BackupTreeNode[] back = converter.backConvert(text).getNodes();
        assertEquals(3, back.length);
        assertEquals(Selection.FOLDER_INCLUDE_PARTIAL_EXCLUDED_BY_USER, back[0].getSelection());
        assertEquals(Selection.INCLUDED_BY_USER, back[1].getSelection());
        assertEquals(Selection.EXCLUDED_BY_USER, back[2].getSelection());
        assertEquals(b.getName(), back[2].getName());
        // the excluded file keeps both its own exclusion and the inclusion it inherited
        assertTrue(back[2].getSelectionFlagSets().contains(NodeFlag.INCLUDED, NodeFlag.CALC_DOWNSTREAM));

        SelectionFlagSetConverter flagsConverter = new SelectionFlagSetConverter();
        SelectionFlagSet flags = flagsConverter.backConvert(flagsConverter.convert(b.getSelectionFlagSets()));
        assertEquals(b.getSelectionFlagSets().stream(), flags.stream());
        // Read back as a FILE, the converted flags again give excluded by user.
        assertEquals(Selection.EXCLUDED_BY_USER, flags.getSelection(BackupTreeNodeType.FILE));
    }

    @Test
    void selectionSetTravelsAsTextAndBack() {
        Map<String, Selection> set = Collections.singletonMap(a.getFile().getAbsolutePath(), Selection.EXCLUDED_BY_USER);
        // A one-entry map keyed by a's absolute path survives streaming to text and parsing back.
        assertEquals(set, SelectionUtils.parseSelectionSet(SelectionUtils.streamSelectionSet(set)));
    }

    @Test
    void nodeViewsAnswerFromTheNodesSelection() {
        BackupTreeNode excluded = new BackupTreeNode(null, BackupTreeNodeType.FILE, "x.txt",
                new SelectionFlagSet(NodeFlag.USER, NodeFlag.PERSISTENT, NodeFlag.EXCLUDED, NodeFlag.FILE));
        // A file with USER and EXCLUDED counts as user-selected but has nothing included.
        assertTrue(excluded.hasSomeUserSelection());
        assertFalse(excluded.hasSomeIncluded());

        // the PluginNode view of a plugin's root node, as the GUI's tree asks it; PluginRootNode
        // makes it a proxy in the system class loader, which must see the classes (as under Maven)
        assumeTrue(PluginNode.class.getClassLoader() == ClassLoader.getSystemClassLoader());
        PluginNode view = new PluginRootNode(null, "plugin", null).getOriginalPluginNode();
        view.setExcluded(true);
        assertTrue(view.isExcluded());
        assertFalse(view.isChecked());
        // Checking the view clears its exclusion, and excluding it had left it unchecked.
        view.setChecked(true);
        assertTrue(view.isChecked());
        assertFalse(view.isExcluded());
    }
}
