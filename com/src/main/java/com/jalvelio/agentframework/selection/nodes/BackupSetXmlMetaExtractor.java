/*
 * Reads a backup set id out of a backup set document's root element.
 */
package com.jalvelio.agentframework.selection.nodes;

import com.jalvelio.agentframework.backupsets.BackupSetId;

import org.w3c.dom.Element;

public interface BackupSetXmlMetaExtractor {
    public BackupSetId extract (Element documentRoot);
}
