/*
 * Builds JDialog components for xuml layouts; a dialog carries no value, so reading gives null and
 * setting a value does nothing.
 */
package com.jalvelio.util.gui.xuml.controls;

import javax.swing.JDialog;

public class DialogFactory extends AbstractSwingFactory<JDialog, String> {
    
    public DialogFactory() {
        super(JDialog.class, String.class);
    }

    @Override
    protected Object getComponentValue(JDialog component) {
        return null;
    }

    @Override
    protected void setComponentValue(JDialog component, String value) {

    }
}
