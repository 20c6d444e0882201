/*
 * Shows a modal wizard window whose size and title come from resource keys built on the given
 * prefix. It hosts a WizardContainer that runs the pages from the PageFactory. Escape and the
 * window close box both click the container's cancel button. Cancel and finish pass the page path
 * to the factory and then dispose the dialog. On each page change it stores every page's non-null
 * data by runtime class, which getDataModel reads back.
 */
package com.jalvelio.agentframework.wizard;

import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.util.gui.GlobalEscapeListener;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import static com.jalvelio.agentframework.util.Shortcuts.$S;
import static com.jalvelio.agentframework.util.Shortcuts.$int;

public final class WizardDialog extends JDialog
{
    private final JFrame parent;
    private WizardContainer wizardContainer;

    /**
     * Keyed by exact runtime class, so a later page whose data has the same class replaces the
     * earlier entry.
     */
    private final Map<Class<?>, Object> data = new HashMap<>();

    /**
     * Looks up by exact class only: data stored as an ArrayList is not found by
     * getDataModel(List.class), which returns null, as it does for any type no page has supplied
     * yet.
     */
    public <T> T getDataModel(Class<T> type)
    {
        Object o = data.get(type);
        if (null != o)
        {
            return type.cast(o);
        }

        return null;
    }

    public WizardDialog(JFrame owner, String resourcPrefix, final PageFactory pageFactory)
    {
        super(owner);
        this.parent = owner;

        init(resourcPrefix, pageFactory);
    }

    private void init(String resourcPrefix, final PageFactory pageFactory)
    {
        Dimension minimumSize = new Dimension($int(resourcPrefix + ".width.minimum", 640), $int(resourcPrefix + ".height.minimum", 480));
        setMinimumSize(minimumSize);

        Dimension size = new Dimension($int(resourcPrefix + ".width", 640), $int(resourcPrefix + ".height", 480));

        setSize(size);
        setTitle($S(resourcPrefix + ".title"));
        setModal(true);

        new GlobalEscapeListener(this, new Runnable()
        {
            @Override
            public void run()
            {
                wizardContainer.getCancelBtn().doClick();
            }
        });

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                wizardContainer.getCancelBtn().doClick();
            }
        });

        // The factory gets this dialog as its parent before the container is built from it.
        pageFactory.setParent(this);

        wizardContainer = new WizardContainer(pageFactory, new WizardPageTemplate(resourcPrefix, ImageCache.getIcon(AppImage.WIZARD_PANEL), new WizardProgressComponent()));

        // The close box therefore does not dispose the dialog by itself; the windowClosing handler
        // above sends it through the cancel button instead.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        getContentPane().add(wizardContainer);

        wizardContainer.next();

        wizardContainer.addWizardListener(new WizardListener()
        {
            @Override
            public void onCanceled(List<WizardPage> path)
            {
                pageFactory.canceled(path);
                WizardDialog.this.dispose();
            }

            @Override
            public void onFinished(List<WizardPage> path)
            {
                pageFactory.finished(path);
                WizardDialog.this.dispose();
            }

            @Override
            public void onPageChanged(WizardPage newPage, List<WizardPage> path)
            {
                // Walks the whole path, not just newPage, so data from every visited page is
                // refreshed; pages that return null data are skipped.
                for (WizardPage p : path)
                {
                    final Object pageData = p.getData();
                    if (null == pageData)
                    {
                        continue;
                    }

                    WizardDialog.this.data.put(pageData.getClass(), pageData);
                }
            }
        });
    }
}
