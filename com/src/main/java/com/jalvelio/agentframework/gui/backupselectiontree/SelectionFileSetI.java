/*
 * Describes a selection file set: a tree of directory nodes under getRoot, lookup by path that can
 * create the entry, XML output, reporting of missing volumes, and an update check that returns a
 * SelectionFileSetI.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import net.n3.nanoxml.IXMLElement;

public interface SelectionFileSetI {
   DirInfoTreeNodeI getRoot();

   boolean onMissingVolume(String path);

   DirInfoTreeNodeI findNodeForPath(String path, boolean createEntry);

   void toXML(OutputStream out) throws IOException;
   
   public String[] getMissingVolumeNames();
   
   List<IXMLElement> getMissingVolumes();

   SelectionFileSetI checkForUpdate();
}
