/*
 * Renders the detail pane for a selected restore-tree node. It unwraps the node's PluginRstNode
 * and asks the overridable getDetailViewMetadata for a metadata description. It builds or reuses a
 * cached component for that metadata type and lets the overridable DataFeeder fill it. For
 * bean-table metadata, the table gets a mouse listener that turns include/exclude requests on rows
 * into saved preferences and selection changes on the node shown most recently. Any failure or
 * missing metadata yields a shared blank panel.
 */
package com.jalvelio.agentframework.plugin.todeprecate.rst;

import com.jalvelio.agentframework.gui.SelectRequest;
import com.jalvelio.agentframework.gui.SelectRequestListenerI;
import com.jalvelio.agentframework.gui.backupselectiontree.BackupTableSelectionAdapter;
import com.jalvelio.agentframework.gui.backupselectiontree.DynamicTree;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.index.shared.SearchData;
import com.jalvelio.agentframework.plugin.PluginLogger;
import com.jalvelio.agentframework.plugin.PluginMetaInfo;
import com.jalvelio.agentframework.plugin.todeprecate.NodeDetailPaneRenderer;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionPreference;
import com.jalvelio.agentframework.selection.beantable.BeanTableDef;
import com.jalvelio.agentframework.selection.beantable.BeanTableDefColumn;
import com.jalvelio.agentframework.selection.beantable.CsvItem;
import com.jalvelio.agentframework.selection.beantable.CsvTable;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.entitymeta.EntityMetadata;
import com.jalvelio.util.entitymeta.EntityMetadataInterpreter;
import com.jalvelio.util.gui.JMenuBuilder;
import com.jalvelio.util.gui.xuml.TextComponentFactoryI;
import com.jalvelio.util.gui.xuml.TextComponentI;
import com.jalvelio.util.gui.xuml.XumlMetadataInterpreter;
import com.jalvelio.util.invoke.Invoke;
import com.jalvelio.util.type.Cast;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class PluginRstDetailPaneRenderer<T> implements NodeDetailPaneRenderer {

    /**
     * Callback that fills a shared, cached component with the data of one node; it is called on
     * every render, because components are reused across nodes of the same metadata type.
     */
    public interface DataFeeder<T1> {
        void feedData(PluginRstDetailPaneRenderer<T1> context, PluginRstNode<T1> node, TextComponentI component);
    }

    public PluginRstDetailPaneRenderer(PluginMetaInfo pluginMetaInfo, int detailPaneTypeCount) {
        logger = new PluginLogger(pluginMetaInfo, Shortcuts.$Logger(PluginRstDetailPaneRenderer.class));
        xumlInterpreter = new XumlMetadataInterpreter();
        beanTableDefInterpreter = getBeanTableDefInterpreter();
        // A non-positive detailPaneTypeCount falls back to capacity 2, so a negative count never
        // reaches HashMap's constructor, which throws on negative capacity.
        componentCache = new HashMap<String,TextComponentI>(detailPaneTypeCount > 0 ? detailPaneTypeCount : 2);
    }
    @Override
    public final JComponent getNodeDetailPaneComponent(final TreeNode node) {

        JComponent ret = null;
        if(node instanceof DefaultMutableTreeNode) {

            Object uobj = ((DefaultMutableTreeNode)node).getUserObject();
            if(uobj instanceof PluginRstNode) {

                // Stored in a field rather than a local, because the table listeners read rstNode
                // when a row request arrives, so they act on the node rendered most recently, not
                // the one present when the table was built.
                rstNode = Cast.uncheckedConvert(uobj);
                try {

                    EntityMetadata md = getDetailViewMetadata(rstNode);
                    if(md == null) {
                        // No metadata means the subclass has no detail view for this node; the
                        // blank panel is returned at the end.
                        ret = emptyDetailView;
                    }
                    else {
                        // Components are cached per metadata type string, so two nodes whose
                        // metadata share a type get the same component instance, refilled by the
                        // feeder below.
                        TextComponentI textComponent = componentCache.get(md.getType());
                        synchronized (this) {
                            if(textComponent == null) {

                                // XUML metadata, under either accepted type name, goes to the XUML
                                // interpreter; every other type is treated as a bean table
                                // definition.
                                boolean isXuml = md.getType().equals(XumlMetadataInterpreter.METADATA_TYPE_NAME) || md.getType().equals(XumlMetadataInterpreter.METADATA_TYPE_NAME_ALTERNATE);
                                textComponent = md.interpret(isXuml ? xumlInterpreter : beanTableDefInterpreter).createComponent();
                                componentCache.put(md.getType(), textComponent);
                            }
                        }

                        // The feeder runs on each render, cached or not, so the reused component
                        // shows the current node's data.
                        DataFeeder<T> dataFeeder = getDataFeeder(rstNode);
                        if(dataFeeder != null)
                            dataFeeder.feedData(this, rstNode, textComponent);
                        // Returns straight from the try block; the blank-panel fallback below
                        // applies only to the error paths and the null-metadata path.
                        return textComponent.getComponent();
                    }
                }
                catch (Exception e) {
                    // Interpretation or feeding failures, including the missing-column
                    // IllegalArgumentException from the bean table factory, are logged and the
                    // blank panel is shown instead.
                    logger.logError("Error interpreting detail view: " + e.getMessage());
                }
            }
            else {
                logger.logError("node data not instance of ExArchiveTreeNode, renderer expecting that");
            }
        }
        else {
            logger.logError("node not instance of DefaultMutableTreeNode, renderer expecting that");
        }

        if(ret == null)
            ret = emptyDetailView;
        return ret;
    }

    /**
     * Default feeder does nothing; override to push node data into the component.
     */
    public DataFeeder<T> getDataFeeder(PluginRstNode<T> node) { return Cast.uncheckedConvert(EMTPY_FEEDER); }
    /**
     * Default returns null, which makes every node render the blank panel until a subclass
     * supplies metadata.
     */
    public EntityMetadata getDetailViewMetadata(PluginRstNode<T> node) { return null; }

    //properties
    public final PluginLogger getLogger() { return logger; }

    //fields
    private final PluginLogger logger;
    /**
     * Written on each render and read by the row-selection listeners.
     */
    private PluginRstNode<T> rstNode;
    private final EntityMetadataInterpreter<TextComponentFactoryI> xumlInterpreter;
    private final EntityMetadataInterpreter<TextComponentFactoryI> beanTableDefInterpreter;
    private final Map<String,TextComponentI> componentCache;
    @SuppressWarnings("unused")
    private final static DataFeeder<?> EMTPY_FEEDER = new DataFeeder<Object>() {

        @Override
        public void feedData(PluginRstDetailPaneRenderer<Object> context, PluginRstNode<Object> node, TextComponentI component) {
            //this implementation of DataFeeder does nothing
        }
    };
    /**
     * Single blank panel shared by every empty or failed render.
     */
    private final JComponent emptyDetailView = new JPanel();


    /**
     * The column indexes live on this interpreter and are rewritten each time a table is created;
     * each listener keeps a copy of the indexes of its own table.
     */
    private EntityMetadataInterpreter<TextComponentFactoryI> getBeanTableDefInterpreter() {

        return new EntityMetadataInterpreter<TextComponentFactoryI>() {

            private int pathColIndex = -1, sizeColIndex = -1, modifiedColIndex = -1, suidColIndex = -1;

            @SuppressWarnings("unused")
            private SearchData createLegacySelectionObject(CsvItem csvItem, int pathColIndex, int modifiedColIndex, int sizeColIndex) {
                // Builds the SearchData that selection changes pass to removeSelected and
                // addSelected, from the path, modified and size cells; the two numeric cells go
                // through Cast.toLong.
                return new SearchData(csvItem.getCSVItem(pathColIndex), Cast.toLong(csvItem.getCSVItem(modifiedColIndex)), Cast.toLong(csvItem.getCSVItem(sizeColIndex)));
            }

            @Override
            public TextComponentFactoryI interpretMetadata(EntityMetadata metaData) {

                return new BeanTableDef(metaData.getDomainContent()) {

                    @Override
                    public TextComponentI createComponent() throws Exception {

                        // i counts every column, not only the four named ones, so each index is
                        // the column's position in the table definition.
                        int i = 0;
                        //determine column index numbers
                        for (BeanTableDefColumn colDef : getColumns()) {
                            if("Size".equals(colDef.getName())) sizeColIndex = i;
                            else if("Modified".equals(colDef.getName())) modifiedColIndex = i;
                            else if("IndexPath".equals(colDef.getName())) pathColIndex = i;
                            else if("Id".equals(colDef.getName())) suidColIndex = i;
                            i++;
                        }

                        // Id is checked first, then IndexPath, Size and Modified, so a definition
                        // missing several of them reports only the first in that order.
                        if(suidColIndex == -1) throw new IllegalArgumentException("Id column must be defined in table definition");
                        else if(pathColIndex == -1) throw new IllegalArgumentException("IndexPath column must be defined in table definition");
                        else if(sizeColIndex == -1) throw new IllegalArgumentException("Size column must be defined in table definition");
                        else if(modifiedColIndex == -1) throw new IllegalArgumentException("Modified column must be defined in table definition");

                        final int suidCol = suidColIndex, pathCol = pathColIndex, sizeCol = sizeColIndex, modifiedCol = modifiedColIndex;
                        // The cast assumes BeanTableDef's default component is a CsvTable of
                        // CsvItem rows, which the listener relies on when it casts request items.
                        CsvTable<CsvItem> table = (CsvTable<CsvItem>) super.createComponent();
                        table.getTable().addMouseListener(new BackupTableSelectionAdapter<>(table.getTable(), (JMenuBuilder)null, (DynamicTree)null, new SelectRequestListenerI() {

                            @Override
                            public void sendRequest(SelectRequest request) {

                                SelectionFlagSet reqSel = request.getSelection();
                                boolean excluded = reqSel.contains(NodeFlag.EXCLUDED), included = reqSel.contains(NodeFlag.INCLUDED);
                                // A request is handled when the node is unchecked or the request
                                // carries an explicit flag. For example, with the node checked and
                                // a selection that has neither INCLUDED nor EXCLUDED, the request
                                // is ignored and the row's flags stay unchanged.
                                if(!rstNode.isChecked() || excluded || included) {

                                    // The row's flags are updated before preferences, so the table
                                    // reflects the request even if a later step throws.
                                    request.getItem().setSelectionFlagSet(reqSel);
                                    CsvItem csvItem = (CsvItem) request.getItem();
                                    AbstractPluginRst<T> rst = rstNode.getTree();
                                    if(excluded) {
                                        //save preferences
                                        rst.getNodeRezSelections(rstNode).setPreference(csvItem.getCSVItem(suidCol), SelectionPreference.EXCLUDE);
                                        rstNode.removeSelected(createLegacySelectionObject(csvItem, pathCol, modifiedCol, sizeCol));
                                    }
                                    else if(included) {

                                        //save preferences
                                        rst.getNodeRezSelections(rstNode).setPreference(csvItem.getCSVItem(suidCol), SelectionPreference.INCLUDE);
                                        SearchData searchData = createLegacySelectionObject(csvItem, pathCol, modifiedCol, sizeCol);
                                        //attach the matching index entry to the selection
                                        for(IndexRowEntryI entry : rst.queryNodeResources(rstNode, Invoke.getIdentityTransform(IndexRowEntryI.class))) {

                                            if(entry.getName().equals(searchData.getAbsoluteFileName())) {

                                                searchData.setIndexRowEntry(entry);
                                                rstNode.addSelected(searchData);
                                            }
                                        }
                                    }
                                    else {
                                        //neither included nor excluded: clear the preference
                                        rst.getNodeRezSelections(rstNode).setPreference(csvItem.getCSVItem(suidCol), SelectionPreference.NONE);
                                        rstNode.removeSelected(createLegacySelectionObject(csvItem, pathCol, modifiedCol, sizeCol));
                                    }
                                }
                            }
                        }));

                        return table;
                    }
                };
            }
        };
    }
}
