/*
 * Builds the frame shared by every wizard page: a colored title bar on top, the wizard image on
 * the left, and in the center a scrollable content area above a row of help, back, next and cancel
 * buttons. The buttons are created without text or listeners and exposed through getters so other
 * code can set them up. setPage swaps a page into the content area, optionally after the progress
 * component, and redoes the layout.
 */
package com.jalvelio.agentframework.wizard;

import com.jalvelio.util.gui.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import static com.jalvelio.agentframework.util.Shortcuts.$Clr;
import static com.jalvelio.agentframework.util.Shortcuts.$int;

class WizardPageTemplate extends JPanel
{
    /**
     * Insets are 0 on top and 20 on the left, bottom and right, with one centered column.
     */
    private final JPanel contentPanel = new JPanel(new MigLayout("fillx, ins 0 20 20 20", "[center]"));
    private final JLabel title = new JLabel();
    private final ImageIcon wizardImage;
    private final WizardProgressComponent wizardProgress;
    private final JButton helpButton;
    private final JButton backButton;
    private final JButton nextButton;
    private final JButton cancelButton;

    public WizardPageTemplate(String resourcePrefix, ImageIcon imageOnLeft, WizardProgressComponent progressComponent)
    {
        this.wizardImage = imageOnLeft;
        this.wizardProgress = progressComponent;
        setLayout(new BorderLayout());

        JPanel northPanel = new JPanel(new BorderLayout());
        {
            JPanel titlePanel = new JPanel();
            {
                int titleHeight = $int(resourcePrefix + ".page.title.height", 30);
                // BorderLayout.NORTH stretches the panel across, so only the height read from the
                // resource key takes effect.
                titlePanel.setMinimumSize(new Dimension(-1, titleHeight));
                titlePanel.setPreferredSize(new Dimension(-1, titleHeight));
                titlePanel.add(title);
            }
            titlePanel.setBackground($Clr(resourcePrefix + ".page.title.background", new Color(20, 80, 200)));
            // Two one-pixel bottom lines, brighter outside and darker inside, taken from this
            // panel's background to draw an etched separator.
            titlePanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 1, 0, getBackground().brighter()),
                    BorderFactory.createMatteBorder(0, 0, 1, 0, getBackground().darker()))
            );
            northPanel.add(titlePanel, BorderLayout.NORTH);
        }
        add(northPanel, BorderLayout.NORTH);

        ImagePanel imagePanel = new ImagePanel(wizardImage);
        {
            // The panel is at least the icon's size and no wider than the icon, but it may grow in
            // height.
            imagePanel.setMinimumSize(new Dimension(wizardImage.getIconWidth(), wizardImage.getIconHeight()));
            imagePanel.setMaximumSize(new Dimension(wizardImage.getIconWidth(), Integer.MAX_VALUE));
            imagePanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 0, 1, 1, getBackground().brighter()),
                    BorderFactory.createMatteBorder(0, 0, 1, 1, getBackground().darker()))
            );
        }
        add(imagePanel, BorderLayout.WEST);

        // Bold and three points larger than the label's current font, so 12 becomes 15.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 3));
        title.setForeground(Color.WHITE);

        JPanel centerPane = new JPanel(new BorderLayout());
        {
            JScrollPane scrollPane = new JScrollPane(contentPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            {
                scrollPane.setBorder(BorderFactory.createEmptyBorder());
            }
            centerPane.add(scrollPane, BorderLayout.CENTER);

            JPanel buttonPanel = new JPanel();
            {
                helpButton = new JButton();
                backButton = new JButton();
                nextButton = new JButton();
                cancelButton = new JButton();
                buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
                // The leading glue pushes the buttons to the right edge.
                buttonPanel.add(Box.createHorizontalGlue());
                buttonPanel.add(helpButton);
                buttonPanel.add(Box.createHorizontalStrut(10));
                buttonPanel.add(backButton);
                buttonPanel.add(Box.createHorizontalStrut(5));
                buttonPanel.add(nextButton);
                buttonPanel.add(Box.createHorizontalStrut(10));
                buttonPanel.add(cancelButton);
                buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));
            }
            centerPane.add(buttonPanel, BorderLayout.SOUTH);
        }
        add(centerPane, BorderLayout.CENTER);
    }

    public void setPage(WizardPage page)
    {
        title.setText(page.getTitle());

        // Invalidating before removeAll and validating after the adds makes the panel lay out its
        // new children; repaint clears what was drawn before.
        contentPanel.invalidate();
        contentPanel.removeAll();

        if (page.needsProgress())
        {
            // When needsProgress is true, setId must have run first or this throws; setId(2, 5)
            // becomes setPosition(2, 5).
            int[] id = page.getId();
            wizardProgress.setPosition(id[0], id[1]);

            // wrap ends the row, so the page below gets its own row, where growx stretches it
            // across the column.
            contentPanel.add(wizardProgress, "gaptop 10, gapbottom 10, wrap");
        }

        contentPanel.add(page, "growx");
        contentPanel.validate();
        repaint();
    }

    public JButton getHelpButton()
    {
        return helpButton;
    }

    public JButton getBackButton()
    {
        return backButton;
    }

    public JButton getNextButton()
    {
        return nextButton;
    }

    public JButton getCancelButton()
    {
        return cancelButton;
    }
}
