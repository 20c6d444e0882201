/*
 * Draws a horizontal row of numbered circles joined by short lines, showing wizard pages as done,
 * active or still to do. The constructor reads sizes, the gap, the stroke and three node styles
 * once through the Shortcuts helpers. setPosition stores the page state, and each paint reads it.
 * getPreferredSize picks the gap that the three drawing helpers then use, so sizing and painting
 * share that field. Each helper walks a 1-based page range with an exclusive end and places every
 * circle with the same x formula.
 */
package com.jalvelio.agentframework.wizard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import static com.jalvelio.agentframework.util.Shortcuts.$Clr;
import static com.jalvelio.agentframework.util.Shortcuts.$float;
import static com.jalvelio.agentframework.util.Shortcuts.$int;

class WizardProgressComponent extends JPanel
{
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    private final Dimension circleSize;
    private int gapSize;
    /**
     * Keeps the gap read at construction. gapSize holds the gap in use and is overwritten on every
     * size query.
     */
    private int maxGapSize;
    private final NodeStyle done;
    private final NodeStyle active;
    private final NodeStyle todo;
    private final float strokeWidth;

    private int pageIndex = 0;
    private int pageCount = 0;

    /**
     * Each of the three instances reads four keys under its prefix, such as
     * "wizard.progress.done.text.size". The defaults are a transparent fill, black outline and
     * text, and an 18-point text size.
     */
    private static class NodeStyle
    {
        private final Color background;
        private final Color foreground;
        private final Color textColor;
        private final float textSize;

        public NodeStyle(String resourcePrefix)
        {
            background = $Clr(resourcePrefix + ".background", TRANSPARENT);
            foreground = $Clr(resourcePrefix + ".foreground", new Color(0, 0, 0));
            textColor = $Clr(resourcePrefix + ".text.color", new Color(0, 0, 0));
            textSize = $float(resourcePrefix + ".text.size", 18f);
        }

        public Color getBackground()
        {
            return background;
        }

        public Color getForeground()
        {
            return foreground;
        }

        public Color getTextColor()
        {
            return textColor;
        }

        public float getTextSize()
        {
            return textSize;
        }
    }

    public WizardProgressComponent()
    {
        // The height also reads the width key, so the nodes are always circles.
        circleSize = new Dimension($int("wizard.progress.circle.width", 50), $int("wizard.progress.circle.width", 50));
        maxGapSize = $int("wizard.progress.gap", 25);
        gapSize = maxGapSize;

        done = new NodeStyle("wizard.progress.done");
        active = new NodeStyle("wizard.progress.active");
        todo = new NodeStyle("wizard.progress.todo");
        strokeWidth = $float("wizard.progress.circle.stroke", 2);
    }

    /**
     * pageIndex is 1-based, and 0 draws nothing. This does not repaint, so the caller repaints
     * after updating.
     */
    public void setPosition(int pageIndex, int pageCount)
    {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    /**
     * Never shrinks below the full row of circles.
     */
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public Dimension getPreferredSize()
    {
        // This also sets the gap that painting uses, so painting follows the last size query.
        // Seven or more pages use a fixed 30. With 4 pages, 50-pixel circles, gap 25 and stroke 2,
        // the size is 4*50 + 3*25 + 4 = 279 by 54.
        gapSize = pageCount < 7 ? maxGapSize : 30;
        // The stroke width is added as padding on both sides because a BasicStroke is centred on
        // the oval outline, so half of it falls outside the circle's box.
        float width = (pageCount * circleSize.width + (pageCount - 1) * gapSize) + (strokeWidth * 2f);
        float height = circleSize.height + strokeWidth * 2f;

        return new Dimension((int) Math.ceil(width), (int) Math.ceil(height));
    }

    public Dimension getMaximumSize()
    {
        // Layouts may stretch the panel without limit. The row still starts at the top-left
        // corner, offset only by the stroke.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Nothing is drawn until setPosition has given both a page and a count.
        if (pageIndex == 0 || pageCount == 0)
        {
            return;
        }

        drawLinks(g2, todo, pageIndex, pageCount + 1);
        drawLinks(g2, done, 1, pageIndex);
        drawNodes(g2, todo, pageIndex + 1, pageCount + 1);
        drawNodes(g2, done, 1, pageIndex);
        drawNodes(g2, active, pageIndex, pageIndex + 1);
        drawText(g2, todo, pageIndex + 1, pageCount + 1);
        drawText(g2, done, 1, pageIndex);
        drawText(g2, active, pageIndex, pageIndex + 1);
    }

    private void drawLinks(Graphics2D g, NodeStyle style, int fromIndex, int toIndex)
    {
        // Converts the 1-based, end-exclusive page range to 0-based node positions.
        for (int i = (fromIndex - 1); i < (toIndex - 1); ++i)
        {
            // With stroke 2, gap 25 and width 50, node i=2 starts at x = 2 + 2*75 = 152.
            float circleX = strokeWidth + i * (gapSize + circleSize.width);
            float circleY = strokeWidth;

            // Skips the link after the last node.
            if (i < (pageCount - 1))
            {
                g.setColor(style.getForeground());
                g.setStroke(new BasicStroke(strokeWidth));
                int x1 = (int) (circleX + circleSize.width);
                // The line runs at the circle's vertical centre. The height is halved with integer
                // division before it is added.
                int y1 = (int) (circleY + circleSize.height / 2);
                int x2 = (int) (circleX + circleSize.width + gapSize);
                g.drawLine(x1, y1, x2, y1);
            }
        }
    }

    private void drawNodes(Graphics2D g, NodeStyle style, int fromIndex, int toIndex)
    {
        // Each circle is drawn over any link ends that were painted before it.
        for (int i = (fromIndex - 1); i < (toIndex - 1); ++i)
        {
            float circleX = strokeWidth + i * (gapSize + circleSize.width);
            float circleY = strokeWidth;

            // the default background instance means no fill was configured
            if (style.getBackground() != TRANSPARENT)
            {
                g.setColor(style.getBackground());
                g.fillOval((int) circleX, (int) circleY, circleSize.width, circleSize.height);
            }

            g.setColor(style.getForeground());
            g.setStroke(new BasicStroke(strokeWidth));
            g.drawOval((int) circleX, (int) circleY, circleSize.width, circleSize.height);
        }
    }

    private void drawText(Graphics2D g, NodeStyle style, int fromIndex, int toIndex)
    {
        for (int i = (fromIndex - 1); i < (toIndex - 1); ++i)
        {
            float circleX = strokeWidth + i * (gapSize + circleSize.width);
            float circleY = strokeWidth;

            g.setColor(style.getTextColor());
            // The font is derived from the current font on each pass, so only its size changes.
            g.setFont(g.getFont().deriveFont(style.getTextSize()));

            String number = String.valueOf(i + 1);
            FontMetrics metrics = g.getFontMetrics();
            int w = metrics.stringWidth(number);
            int h = (metrics.getAscent() + metrics.getDescent());
            // The number is centred horizontally. With text width 10, circle width 50 and stroke
            // 2, node 0 starts its text at x = 2 + 20 = 22.
            double xc = circleX + (circleSize.width - w) / 2d;
            // Baseline for text of height h in a circle of height H. With H 50, h 20 and stroke 2,
            // y = 2 + 20 + 10 = 32.
            double yc = circleY + ((circleSize.height - h / 2d) / 2d) + (h / 2d);

            g.drawString(number, (float) xc, (float) yc);
        }
    }
}
