package com.jalvelio.agentframework.plugin.todeprecate;

import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.selection.Selectable;

import java.util.Collection;

import javax.swing.Icon;

/** property semantics
 * <table border=1>
 * <tr><td><b> Semantics: </b></td><td><b>           isLeaf </b></td>    <td><b>    allowChildren </b></td> </tr>
 *      <tr><td>Leaf node</td>                      <td>true</td>         <td>false</td> </tr>
 *     <tr><td>Unexpanded Folder</td>               <td>false</td>        <td>true</td> </tr>
 *     <tr><td>Empty folder</td>                    <td>true</td>                 <td>?</td> </tr>
 *     <tr><td>Leaf Plugin Node</td>                <td>true</td>                 <td>false</td> </tr>
 *     <tr><td>Leaf Plugin Node with children</td>  <td>false</td> <td>true</td> </tr>
 * </table>
 *
 */
public interface PluginNode extends Selectable 
{
    /**
     * The plugin this node belongs to; children are typed as PluginNode, so one plugin's tree can
     * be walked without knowing the node classes.
     */
    public Plugin getPlugin();

    public PluginNode getParent();

    public String getType();

    public String getName();

    public String getAbsolutePath();

    public Icon getIcon();
    
    public Collection<PluginNode> getChildren();

    /**
     * Children arrive through the listener's childrenAdded callbacks instead of a return value.
     */
    public void startEnumerateChildren(PluginNodeListener listener, int msTimeout, int maxResults);

    /**
     * Not simply the inverse of isLeaf: per the table above, an empty folder is a leaf whose
     * allowChildren is left open.
     */
    public boolean allowChildren();   
}
