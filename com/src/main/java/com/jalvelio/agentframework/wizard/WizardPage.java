/*
 * Base panel for one wizard page: subclasses may override the data, help, focus, progress and
 * enter/exit hooks. The button-state helpers forward to a WizardController once one is registered.
 * setId stores the two numbers the template passes to the progress component.
 */
package com.jalvelio.agentframework.wizard;

import java.awt.Component;
import java.util.List;

import javax.swing.JPanel;

public abstract class WizardPage extends JPanel
{
    private final String title;
    private final String description;

    private int[] id;

    private WizardController controller;

    public WizardPage(String title, String description)
    {
        this.title = title;
        this.description = description;

        setDoubleBuffered(true);
    }

    public Object getData()
    {
        return null;
    }

    /**
     * Uses the argument's runtime class, so a null argument throws NullPointerException.
     */
    public Class<?> getDataType(Object data)
    {
        return data.getClass();
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public void onEnter(List<WizardPage> path)
    {
    }

    public void onExit(List<WizardPage> path)
    {
    }

    public WizardController getController()
    {
        return controller;
    }

    /**
     * Package-private, so only this package can attach the controller; until then the three
     * setters below do nothing.
     */
    void registerController(WizardController controller)
    {
        this.controller = controller;
    }

    protected void setNextEnabled(boolean enabled)
    {
        if (null != controller)
        {
            controller.setNextEnabled(enabled);
        }
    }

    protected void setPrevEnabled(boolean enabled)
    {
        if (null != controller)
        {
            controller.setBackEnabled(enabled);
        }
    }

    protected void setFinishEnabled(boolean enabled)
    {
        if (null != controller)
        {
            controller.setFinishEnabled(enabled);
        }
    }

    public boolean needsProgress()
    {
        return true;
    }

    public String getHelp()
    {
        return null;
    }

    public String toString()
    {
        return getTitle();
    }

    /**
     * Must be called before the page is shown while needsProgress returns true, because
     * WizardPageTemplate.setPage indexes this array.
     */
    public void setId(int i, int j)
    {
        this.id = new int[]{i, j};
    }

    /**
     * Returns the stored array itself, not a copy, and null until setId runs.
     */
    public int[] getId()
    {
        return id;
    }

    public Component getDefaultFocusElement()
    {
        return null;
    }
}
