/*
 * The menu-item form of JSelectButton: a JMultiStateMenuItem over SelectionMode whose constructors
 * each create a fresh SelectStateHandler, as a handler binds to one component.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.SelectionMode;

import javax.swing.Action;

public class JSelectMenuItem extends JMultiStateMenuItem<SelectionMode> {
    
    public JSelectMenuItem(String text) {
        super(text, new SelectStateHandler());   
    }

    public JSelectMenuItem(Action a) {
        super(a, new SelectStateHandler());   
    }

    public JSelectMenuItem(String text, int mnemonic) {
        super(text, mnemonic, new SelectStateHandler());   
    }
}
