package com.jalvelio.util.gui;

/**
 * Interface to register UI components and give them specific names.
 * Component properties can be mapped to JComponents by names, therefore
 * component name should be known for using component in JavaBeans way.
 *
 * @see ComponentMap
 */
public interface ComponentRegistry<C> {
    /**
     * Registers component and gives it alias name used by JavaBeans
     * @param component - UI component
     * @param name - String name
     */
    void register(C component, String name);
}
