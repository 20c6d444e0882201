package com.jalvelio.util.gui;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * Adds text-clipping functionality to the JProgressBar.
 * By setting the progressString parameter of a JProgressBar
 * to a really long String, you would cause it to display
 * text outside of the bar.
 *
 * <p>This class simply takes this case into account and replaces
 * the middle of the text with an ellipsis.
 */
public class EnhancedJProgressBar extends JProgressBar {

    public EnhancedJProgressBar(int orient) {
        super(orient);
    }

    public EnhancedJProgressBar(BoundedRangeModel newModel) {
        super(newModel);
    }

    public EnhancedJProgressBar(int min, int max) {
        super(min, max);
    }

    public EnhancedJProgressBar(int orient, int min, int max) {
        super(orient, min, max);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The original text is saved here and restored after painting, so the clipping affects
        // only what is drawn and getString still returns the full text.
        String oldS = progressString;
        if ((progressString != null) && (progressString.length() > 0)) {
            FontMetrics fm = g.getFontMetrics();
            int width = fm.stringWidth(progressString);

            // A 10 px margin leaves room for the unpainted edges of the bar.
            int availTextWidth = getWidth() - 10;  // this should adjust the clipping width slightly
                // to account for extra unpainted areas before and after the text
            int availTextWidthDiv2 = availTextWidth / 2;

            if (width > availTextWidth) {// the text is too wide and needs clipping
                String clipIndString = "...";
                int wEllipsisDiv2 = fm.stringWidth(clipIndString) / 2;

                // Find the # of characters at the left end of the string which add up in width
                // to less than half a string:
                width = wEllipsisDiv2;
                int nCharsL = 0;
                // Stops at the first character that pushes the width past half the available
                // space, plus half the ellipsis. nCharsL counts the characters before that point.
                for (int max = progressString.length(); nCharsL < max; nCharsL++) {
                    width += fm.charWidth(progressString.charAt(nCharsL));
                    if (width > availTextWidthDiv2) {
                        break;
                    }
                }
                String s = progressString.substring(0, nCharsL) + clipIndString;

                // Find the # of characters at the other end of the string which add up
                // in width to less than half a string:
                width = wEllipsisDiv2;
                int nCharsR = 0;
                // The right-hand scan is limited to characters not already taken from the left.
                for (int max = (progressString.length()  - nCharsL); nCharsR < max; nCharsR++) {
                    width += fm.charWidth(progressString.charAt(progressString.length() - nCharsR - 1));
                    if (width > availTextWidthDiv2) {
                        break;
                    }
                }
                // Keeps the last nCharsR + 1 characters.
                s += progressString.substring(progressString.length() - nCharsR - 1);

                // Now perform the draw method with the adjusted string
                progressString = s;
            }
        }
        super.paintComponent(g);
        progressString = oldS;  // restore the original text
    }

}
