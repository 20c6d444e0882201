package com.jalvelio.agentframework.restore;

import javax.swing.JComponent;

public interface RestoreOptionsPage {
    public JComponent getComponent();

    public String getPageTitle();

    public Object getData();
}
