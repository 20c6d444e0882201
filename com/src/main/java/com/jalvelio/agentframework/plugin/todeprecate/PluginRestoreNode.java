package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.restore.RestoreNodeInfo;
import com.jalvelio.util.gui.ColumnFormatter;

/**
 * Used to offer hooks at restore time.
 * 
 */
@SuppressWarnings("serial")
public class PluginRestoreNode extends RestoreNodeInfo
{
    /**
     * 
     * @param resourceLocator - A resource locator identifying a source resource.  This string has no inherent meaning
     *        and the semantics of the string is known only to the plugin.
     * @wbp.parser.constructor
     */
    public PluginRestoreNode(String resourceLocator)
    {
        // The locator goes to RestoreNodeInfo unchanged; this class adds no checks on it.
        super(resourceLocator);
    }

    /**
     * This method should be overridden for a plugin that provides a detailed resource description at restore time  
     * @return null for most plugins.
     */
    @Override
    public NodeDetailPaneRenderer getNodeDetailPaneRenderer()
    {
        return null;
    }

    @Override
    public ColumnFormatter getColumnFormatter()
    {
        // Null by default, like getNodeDetailPaneRenderer above; subclasses override this to
        // supply their own formatter.
        return null;
    }
}
