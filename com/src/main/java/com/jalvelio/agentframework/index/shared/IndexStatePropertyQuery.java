package com.jalvelio.agentframework.index.shared;

import com.jalvelio.agentframework.index.IndexException;
import com.jalvelio.util.NameValuePair;

import java.util.Iterator;

/**
 * Read access to backup properties; every lookup is scoped to one name space.
 */
public interface IndexStatePropertyQuery extends IndexStateBase {

    /**
     * @param key
     * @param nameSpace
     *
     * @return
     *
     * @throws IndexException
     */
    String getBackupProperty(String key, NameSpace nameSpace) throws IndexException;

    /**
     * Retrieves a list of backup properties.
     *
     * @param nameSpace
     *
     * @return
     *
     * @throws IndexException
     */
    Iterator<NameValuePair<String, String>> getBackupProperties(NameSpace nameSpace) throws IndexException;
}
