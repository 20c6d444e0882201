package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.agentframework.selection.SelectionNode;

import java.util.Set;

import org.w3c.dom.Element;

/**
 * Converts backup sets to and from xml, supplying the interpreters and
 * generators for the individual nodes and controlling which parts of a
 * backup set are included.
 */
public interface BackupSetXmlFactory {
    /**
     * The include flags choose which optional parts of a backup set are converted.
     */
    public boolean isStatisticsIncluded();

    public boolean isScheduleIncluded();

    public boolean isPluginsIncluded();

    public boolean isNetworkSharesIncluded();

    public boolean isRuleDefinitionsIncluded();

    /**
     * Each setter pairs with the include query of the same name above.
     */
    public void setStatisticsIncluded(boolean statistics);

    public void setScheduleIncluded(boolean include);

    public void setPluginsIncluded(boolean include);

    public void setNetworkSharesIncluded(boolean include);

    public void setRuleDefinitionsIncluded(boolean include);

    /*
     * Query methods for determining if a source is a supported type
     */
    public boolean allowSource(SelectionFlagSet flags);

    public boolean allowSource(Set<NodeFlag> flags);

    /**
     * Flags the factory applies to the nodes it handles.
     */
    public Set<NodeFlag> getAttributes();

    /**
     * For the given element, finds the appropriate interpreter for
     * converting the xml back into selection nodes
     *
     * @param elem the xml element to interpret
     * @param additionalAttributes extra attributes for the interpreter
     * @return the interpreter
     * @throws Exception if no interpreter could be provided
     */
    public BackupSetXmlInterpreter getInterpreter(Element elem, Set<NodeFlag> additionalAttributes) throws Exception;

    /**
     * For the given node (typically a BackupSetNode), finds the
     * appropriate generator for converting the node into the corresponding
     * xml
     *
     * @param node the node we want an xml representation for
     * @return the generator
     * @throws Exception if no generator could be provided
     */
    public BackupSetXmlGenerator getGenerator(SelectionNode node) throws Exception;

    /*
     * Document related methods
     */

    /**
     * Creates a new document root element for the given backupSetId
     * @param backupSetId the id of the backup set
     * @return the new root element
     * @throws Exception if the root element could not be created
     */
    public Element createNewDocumentRoot(BackupSetId backupSetId) throws Exception;
}
