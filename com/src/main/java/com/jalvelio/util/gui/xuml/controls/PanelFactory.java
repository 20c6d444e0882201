/*
 * Builds JPanel containers for xuml layouts; a panel carries no value, so reading gives null and
 * setting a value does nothing.
 */
package com.jalvelio.util.gui.xuml.controls;

import javax.swing.JPanel;

public class PanelFactory extends AbstractSwingFactory<JPanel, String> {
    
    public PanelFactory() {
        super(JPanel.class, String.class);
    }

    @Override
    protected Object getComponentValue(JPanel component) {
        return null;
    }

    @Override
    protected void setComponentValue(JPanel component, String value) {
    }
}
