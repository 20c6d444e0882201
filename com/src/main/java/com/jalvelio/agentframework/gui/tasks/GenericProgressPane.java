package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.util.gui.PopupListener;
import com.jalvelio.util.os.LaunchUtils;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Read-only HTML pane that keeps every logged line in a buffer and re-renders the whole buffer
 * after each append, so rendering cost grows with the log.
 */
public class GenericProgressPane extends JEditorPane implements HyperlinkListener, ActionListener {
    private StringBuffer progressBuffer;

    private JPopupMenu popup;

    /**
     * This is only the initial capacity. The buffer grows without limit and is never trimmed.
     */
    private static int DEFAULT_SIZE = 8192;
    private static final String HEADER_TAG = "<html>";
    private static final String FOOTER_TAG = "</html>";

    public GenericProgressPane() {
        super("text/html", "");

        // make JEditorPane use the component font instead of the default
        // HTML style font
        putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        Font font = UIManager.getFont("Panel.font");
        setFont(font);

        setEditable(false);
        addHyperlinkListener(this);
        addPopup();

        // initial capacity of the log buffer
        progressBuffer = new StringBuffer(DEFAULT_SIZE);
    }

    private void addPopup() {
        popup = new JPopupMenu();
        JMenuItem mi = new JMenuItem("Copy to clipboard");

        mi.setActionCommand("clipboard");
        mi.addActionListener(this);
        popup.add(mi);

        addMouseListener(new PopupListener() {
            protected void popupTrigger(MouseEvent e) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        });
    }

    /**
     * Rebuilds the whole document from the buffer. Holding the pane's lock stops printlog from
     * appending while the buffer is being copied.
     */
    private Runnable setTextRunnable = new Runnable() {
        public void run() {
            // make sure we are thread safe
            synchronized (GenericProgressPane.this) {
                setText(HEADER_TAG + progressBuffer.toString() + FOOTER_TAG);
            }
        }
    };

    /**
     * Callable from any thread. Off the event thread the render is queued, so several appends may
     * show up in a single later render.
     */
    public synchronized void printlog(String message) {
        String markup = getMarkupFor(message);
        progressBuffer.append(markup);

        if (SwingUtilities.isEventDispatchThread())
            setTextRunnable.run(); // already in the same thread
        else
            SwingUtilities.invokeLater(setTextRunnable); // transfer
                                                         // control
                                                         // to Swing
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = e.getURL();
            LaunchUtils.launchBrowser(url.toString());
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("clipboard")) {
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            // Copies the buffered markup, including the font tags and br tags, not the rendered
            // text.
            StringSelection data = new StringSelection(progressBuffer.toString());
            clip.setContents(data, data);
        }
    }

    /**
     * Only "<" followed by a space is escaped; any other markup passes through and is rendered.
     */
    private String getMarkupFor(String msg) {
        msg = msg.replace("< ", "&lt; ");

        // "E:", "W:" and "M:" are each matched on two characters.
        // All three drop two characters, e.g. "W:disk low" becomes "disk low" in blue.
        if (msg.startsWith("E:"))
            return "<font color='red'>" + msg.substring(2) + "</font><br>\n";
        else if (msg.startsWith("W:"))
            return "<font color='blue'>" + msg.substring(2) + "</font><br>\n";
        else if (msg.startsWith("M:"))
            return msg.substring(2) + "<br>\n";
        else
            return msg + "<BR>\n";
    }
}
