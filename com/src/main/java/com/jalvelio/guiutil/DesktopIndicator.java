package com.jalvelio.guiutil;

import com.jalvelio.util.type.Cast;

import java.util.Enumeration;
import java.util.Vector;

/**
  * A desktop mini-icon which is displayed in a desktop status area.
  * These icons are typically used to notify the user of some ongoing condition
  * without interrupting the user with a dialog.
  * <p>
  * The current implentation is based on Microsoft Windows' desktop mini-icon
  * functionality. This functionality makes an icon appear in the 'desktop
  * tray'. This 'tray' is a collection of interface objects which are attached
  * to a predetermined place on the windows desktop.
  * </p>
  */
public class DesktopIndicator {
    private long handler;
    /**
     * Image handle and tooltip from the constructor or the last update(); show() sends these same
     * values again.
     */
    private int image;
    private String tooltip;
    private Vector<DesktopIndicatorListener> listeners;
    private boolean visible;

    /**
     * Every native call in this class is wrapped so that a missing native library makes it a
     * silent no-op; loadImage() reports that case as -1.
     */
    private static synchronized native void nativeFreeImage(int handle)
            throws UnsatisfiedLinkError;

    private synchronized native void nativeDisable()
            throws UnsatisfiedLinkError;

    private synchronized native void nativeEnable(int image, String tooltip)
            throws UnsatisfiedLinkError;

    private static synchronized native long nativeLoadImage(String imagename)
            throws UnsatisfiedLinkError;

    private static native void nativeRestoreWindow()
            throws UnsatisfiedLinkError;

    /**
     * Create a static desktop indicator whose appearance does not change.
     *
     * @param image   The image to display.
     * @param tooltip A string displayed in a pop-up when the user hovers the
     *                mouse pointer over the indicator.
     */
    public DesktopIndicator(int image, String tooltip) {
        handler = 0;
        listeners = new Vector<DesktopIndicatorListener>();
        this.image = image;
        this.tooltip = tooltip;
    }

    /**
     * Free an image which was previously loaded.
     *
     * @param image Native handle of image to free.
     *              <p>
     *              This method releases an image which was previously loaded. You may
     *              call this method to free an image, or you may ignore this method and
     *              never release an image. Once an image is freed, you may not use it
     *              again - doing so may produce unpredictable results. After an image is
     *              freed, the native image handle used by that image may be re-used.
     *              </p><p>
     *              If your program loads an image, but does not free it, the image loading
     *              and freeing functions may consume an ever-increasing amount of native
     *              resources, resulting in an {@link OutOfMemoryError} exception being
     *              thrown when you are not actually using all available memory.
     */
    public static void freeImage(int image) {
        try {
            nativeFreeImage(image);
        } catch (UnsatisfiedLinkError x) {
        }
    }

    /**
     * Load an image from a file.
     *
     * @param imagename Name of file which contains the image to load.
     * @return Native handle for the image object loaded.
     *         The type of handle returned will be that of the Win32 <code>HICON</code>.
     *         A return value of <code>-1</code> indicates an error.
     */
    public static long loadImage(String imagename) {
        try {
            return nativeLoadImage(imagename);
        } catch (UnsatisfiedLinkError x) {
            // -1 is also the documented error value, so callers see a missing native library as a
            // failed load.
            return -1;
        }
    }

    /**
     * Restore the application's top window from the mini-tray.
     */
    public static void restoreWindow() {
        try {
            nativeRestoreWindow();
        } catch (UnsatisfiedLinkError x) {
        }
    }

    /**
     * Add a listener for this indicator.
     * Listeners will call {@link DesktopIndicatorListener#onDesktopIndicatorClicked}
     * when this indicator is double-clicked.
     *
     * @param l Listener to be notified when the indicator is double-clicked.
     */
    public void addDesktopIndicatorListener(DesktopIndicatorListener l) {
        // Duplicates are not rejected; a listener added twice is notified twice per click.
        listeners.addElement(l);
    }

    /**
     * Fires {@link DesktopIndicatorListener#onDesktopIndicatorClicked} for
     * all registered listeners. Calling this method has no effect on the
     * actual operation of the desktop indicatior.
     */
    public void fireClicked() {
        // Dispatch runs over a copy, so a listener that adds or removes listeners while being
        // notified does not change this loop. clone() returns Object, hence the conversion.
        Vector<DesktopIndicatorListener> ls = (Vector<DesktopIndicatorListener>) Cast.uncheckedConvert(listeners.clone());
        Enumeration<DesktopIndicatorListener> e = ls.elements();
        while (e.hasMoreElements()) {
            DesktopIndicatorListener l = e.nextElement();
            l.onDesktopIndicatorClicked(this);
        }
    }

    /**
     * Hide the indicator.
     * If the icon has been hidden, then calling this method
     * does nothing. If the icon is currently visible, then calling
     * this method will remove it from the banner. In any case, when
     * this method returns, the icon will not be visible.
     *
     * @see #show()
     * @see #finalize()
     */
    public void hide() {
        try {
            visible = false;
            nativeDisable();
        } catch (UnsatisfiedLinkError x) {
        }
    }

    /**
     * De-register a listener. This listener will no longer receive
     * notification when this indicator is double clicked.
     *
     * @param l The listener to be removed.
     * @see #addDesktopIndicatorListener(DesktopIndicatorListener)
     */
    public void removeDesktopIndicatorListener(DesktopIndicatorListener l) {
        // Removes only the first occurrence of l.
        listeners.removeElement(l);
    }

    /**
     * Show this indicator in the desktop banner.
     * Once the icon is successfully added to the desktop, its appearance will be as
     * specified by the properties you spectified when you called the constructor or
     * when you subsequently called {@link #update(int,String)}.
     */
    public void show() {
        try {
            visible = true;
            nativeEnable(image, tooltip);
        } catch (UnsatisfiedLinkError x) {
        }
    }

    /**
     * Update the appearance of the desktop indicator.
     * If the icon is currently visible, then this method updates the appearance of that
     * icon. If the icon is not visible, then this method updates the default appearance of
     * that icon for when it is made visible. When this method returns, the icon will have
     * the appearance indicated by the parameters passed to this method.
     *
     * @param image   Handle for an image of the desired appearance.
     * @param tooltip The tooltip string used for the indicator.
     */
    public void update(int image, String tooltip) {
        // The fields are stored before the native call, so a later show() uses these values even
        // if the native call fails.
        this.image = image;
        this.tooltip = tooltip;
        try {
            if (visible)
                nativeEnable(image, tooltip);
        } catch (UnsatisfiedLinkError x) {
        }
    }

    protected void finalize() throws Throwable {
        try {
            // Removes the tray icon when this object is finalized, so the icon does not outlive
            // its Java object.
            hide();
        } finally {
            super.finalize();
        }
    }
}
