package com.jalvelio.util.gui;

import java.util.Map;
import java.util.Set;

/**
 * Interface to store and get components which are described by properties
 * but located on UI as components.
 */
public interface ComponentMap<C> {
    /**
     * Returns UI component corresponding to a property
     * @param propertyName
     * @return component
     */
    C getComponent(String propertyName);

    /**
     * Return total number of properties mapped
     * @return number of properties
     */
    int getComponentCount();

    /**
     * Return ComponentMap as Set of entries
     * @return set of name to component entries
     */
    Set<Map.Entry<String, C>> getComponents();
}
