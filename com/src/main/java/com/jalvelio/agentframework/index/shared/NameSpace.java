package com.jalvelio.agentframework.index.shared;

/**
 * The two name spaces supported for cache index properties.
 */
public enum NameSpace
{
    /**
     * Selects which property set get and setBackupProperty work on.
     */
    DEFAULT,
    NEW
}
