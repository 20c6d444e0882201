/*
 * Panel that shows an HTML banner page in a read-only editor pane, with a close button on its east
 * side. setLink parses the address and starts a PageLoader thread. The thread probes the address,
 * following HTTP redirects itself, and falls back to a local page when the probe fails. It then
 * hands the page to the editor pane on the event thread. The loaded flag is cleared by setLink and
 * set when the pane reports a page change. Clicked links open in the system browser, and the close
 * button sends CLOSE_ACTION to the constructor's listener.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.util.os.LaunchUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;

public class BannerPanel extends JPanel implements HyperlinkListener, PropertyChangeListener, Serializable {

    private static final long serialVersionUID = -7372164081954631503L;
    private static final Logger log = Logger.getLogger(BannerPanel.class);
    private JEditorPane editorPane;
    private JButton closeBt;
    private URL url;
    /**
     * Transient, so a deserialized panel reports not loaded until the editor pane next fires a
     * "page" change.
     */
    private transient boolean loaded;
    private ActionListener listener;

    public final static String CLOSE_ACTION = "closeadd";

    /**
     * The listener receives the close button's action events, with CLOSE_ACTION as the command.
     */
    public BannerPanel(ActionListener al) {
        super(new BorderLayout());
        listener = al;
        initBanner();
    }

    private void initBanner() {
        editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(this);
        editorPane.addPropertyChangeListener("page", this);
        editorPane.setMargin(new Insets(0, 0, 0, 0));

        add(editorPane, BorderLayout.CENTER);
        // The banner area has a fixed preferred size of 488 by 60 pixels.
        editorPane.setPreferredSize(new Dimension(488, 60));
        editorPane.setEditorKit(new HTMLEditorKit());

        // Uses the BANNER_CLOSE image as the button icon when the cache has it, otherwise a bold
        // 12-point "x".
        if (ImageCache.exists(AppImage.BANNER_CLOSE))
            closeBt = new JButton(ImageCache.getIcon(AppImage.BANNER_CLOSE));
        else
            closeBt = new JButton("x");

        closeBt.setMargin(new Insets(0, 0, 0, 0));
        closeBt.setFont(closeBt.getFont().deriveFont(Font.BOLD, 12));
        closeBt.setActionCommand(CLOSE_ACTION);
        closeBt.addActionListener(listener);
        add(closeBt, BorderLayout.EAST);
    }

    public void setDocument(Document doc) {
        editorPane.setDocument(doc);
    }

    public Document getDocument() {
        return editorPane.getDocument();
    }

    public void setLink(String link) {
        // Cleared first so isLoaded stays false until the new page arrives. On a malformed address
        // the method returns after logging, url keeps its previous value and loaded stays false.
        loaded = false;

        // Create URL for link
        try {
            url = new URL(link);
        } catch (Exception e) {
            log.error("Couldn't create URL: " + link);
            return;
        }

        // Load page
        new PageLoader(url).start();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Registered only for the pane's "page" property, so any page change, including one to the
     * fallback page, marks the banner loaded.
     */
    public void propertyChange(PropertyChangeEvent pc) {
        loaded = true;
    }

    public void hyperlinkUpdate(HyperlinkEvent he) {
        if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Overwrites the panel's url field with the clicked link before opening it in the
            // browser.
            url = he.getURL();
            LaunchUtils.launchBrowser(url.toString());
        }
        else if (he.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        else if (he.getEventType() == HyperlinkEvent.EventType.EXITED) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Removes the listener from the close button only; the hyperlink and page listeners on the
     * editor pane stay registered.
     */
    public void removeActionListener(ActionListener al) {
        closeBt.removeActionListener(al);
    }

    private class PageLoader extends Thread {
        private URL url;

        public PageLoader(URL url) {
            this.url = url;
        }

        /**
         * For HTTP connections automatic redirects are turned off and any 3xx status is followed
         * by hand. A Location starting with "http" is used as is, and any other is resolved
         * against the current page before the method recurses on it.
         */
        private InputStream getStream(URL page) throws IOException {
            URLConnection conn = page.openConnection();
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection hconn = (HttpURLConnection) conn;
                hconn.setInstanceFollowRedirects(false);
                int response = hconn.getResponseCode();
                boolean redirect = (response >= 300 && response <= 399);

                if (redirect) {
                    String loc = conn.getHeaderField("Location");
                    if (loc.startsWith("http", 0))
                        page = new URL(loc);
                    else
                        page = new URL(page, loc);
                    return getStream(page);
                }
            }
            conn.getContentType();
            conn.getContentEncoding();
            return conn.getInputStream();
        }

        public void run() {
            try {
                // The stream is only opened and closed to check the address. The page itself is
                // loaded by setPage below with this loader's url, not with any redirect target
                // found here.
                InputStream in = getStream(url);
                in.close();
            }
            catch (IOException io) {
                try {
                    // On an I/O failure the loader switches to the relative file URL
                    // file:backpage.html; if that cannot be built, the original url is kept.
                    url = new URL("file:backpage.html");
                }
                catch (MalformedURLException e) {
                    log.error(e);
                }
            }
            // setPage and revalidate touch Swing components, so they run on the event dispatch
            // thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        editorPane.setPage(url);
                    }
                    catch (IOException e) {
                        log.error("Attempted to read a bad URL: " + url);
                    }
                    editorPane.revalidate();
                }
            });
        }
    }
}
