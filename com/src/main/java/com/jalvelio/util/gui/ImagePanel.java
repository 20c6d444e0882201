/*
 * Panel that paints an image anchored to its bottom-left corner and fills the space above it with
 * the color of the image's top-left pixel.
 */
package com.jalvelio.util.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
	private int imHeight;
    private int imWidth;
    private Image image;
    private Color bgcolor;

    public ImagePanel(ImageIcon imageIcon)
    {
    	super();
        image = imageIcon.getImage();
        imHeight = imageIcon.getIconHeight();
        imWidth = imageIcon.getIconWidth();

        int[] pixels = new int[1];
        // Grabs only pixel (0,0). If interrupted, pixels[0] stays 0 and the background becomes
        // black.
        PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, pixels, 0, 1);
        try
        {
            pg.grabPixels();
        }
        catch (InterruptedException ie)
        {
            System.err.println("INTERRUPTED image loading.");
        }

        bgcolor = new Color(pixels[0]);
        if ((pg.getStatus() & ImageObserver.ABORT) != 0)
        {
            System.err.println("image fetch aborted or errored");
        }

    }

    protected void paintComponent(Graphics g)
    {
        g.setColor(bgcolor);
        // Example: a panel 300 high and an image 100 high give h = 200, so the fill covers 0 to
        // 200 and the image is drawn below it. A panel shorter than the image gives h = 0, which
        // cuts off the image's bottom.
        int h = getHeight()-imHeight;
        if(h<0) h = 0;
        g.fillRect(0, 0, imWidth, h);
        g.drawImage(image, 0, h, imWidth, imHeight, this);
    }

    public Dimension getPreferredSize()
    {
    	Dimension dim = super.getPreferredSize();
        // Width is fixed to the image width; height comes from the superclass.
        dim.width = imWidth;
        return dim;
    }
}
