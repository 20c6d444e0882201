package com.jalvelio.agentframework.payloadcreation;

import com.jalvelio.agentframework.index.ExtraData;
import com.jalvelio.agentframework.index.MetaData;
import com.jalvelio.agentframework.plugin.ExtensionPoint;

/**
 * Allows notification and control over how errors that happen during payload
 * creation should have their files handled
 */
@ExtensionPoint
public interface PayloadFilePrepErrorHandler {
  
  /**
   * Decide if a newly added file should in fact be skipped.
   * @param fileName
   * @param metaData
   * @param extraData
   */
  public void skipOfAddedAsset(String fileName, MetaData metaData, ExtraData extraData);
  

  /**
   * Decide if a changed file should be completely skipped and ignored from the payload
   * Stating that a file should be skipped will make the file be ignored for this
   * selection, but the reason for skipping/error does not appear in the datastore
   * for the selection
   * @param fileName
   * @param metaData
   * @param extraData
   */
  public void skipOfChangedAsset(String fileName, MetaData metaData, ExtraData extraData);

}
