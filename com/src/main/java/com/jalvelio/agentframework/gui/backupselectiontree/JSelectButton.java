/*
 * A JMultiStateButton over SelectionMode values; each constructor creates its own
 * SelectStateHandler, since a handler binds to a single component when it is initialized.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.SelectionMode;

import javax.swing.Action;

public class JSelectButton extends JMultiStateButton<SelectionMode> {
    
    public JSelectButton(String text) {
        super(text, new SelectStateHandler());   
    }

    public JSelectButton(Action a) {
        super(a, new SelectStateHandler());   
    }

    public JSelectButton(String text, int mnemonic) {
        super(text, mnemonic, new SelectStateHandler());   
    }
}
