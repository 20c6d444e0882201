/*
 * A scrollable, read-only HTML viewer for help pages. Content is set by URL, by file path or by
 * raw text. File paths are resolved against the current locale's language directory when that
 * exists, then turned into a file URL. Activated hyperlinks load inside the pane, or open in an
 * external browser through LaunchUtils after setUseExternal(true). helpUrl holds the last page
 * requested.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.util.os.LaunchUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class HelpPanel extends JPanel implements HyperlinkListener {

	JEditorPane editorPane;
	URL helpUrl;
	private HTMLEditorKit kit;
	private boolean useExternal   = false;


	public HelpPanel() {
	///////////////////////////////////////
		initPanel();
	}


	public HelpPanel (String link) {
	///////////////////////////////////////
		initPanel();
		setLink (link);
	}


	public void hyperlinkUpdate (HyperlinkEvent he) {
	/////////////////////////////////////////////////////////////
		// see if event type is 'activated'
		HyperlinkEvent.EventType eventType = he.getEventType();

		if (eventType == HyperlinkEvent.EventType.ACTIVATED) {
			// helpUrl is updated even when the link opens externally.
			helpUrl = he.getURL ();
			try {
				// An IOException from either branch is ignored, so the current page stays shown.
				if (useExternal) {
					URL url = he.getURL();
					// handled by simple call of the browser
					LaunchUtils.launchBrowser(url.toString());
				} else {
					editorPane.setPage (helpUrl);
				}
			}
			catch (IOException e) { /*NOP*/ }
		}
	}

	
	private void initPanel () {
	////////////////////////////////////////////
		editorPane = new JEditorPane();
		// Clicking the pane doesn't request keyboard focus.
		editorPane.setRequestFocusEnabled(false);
		editorPane.setEditable(false);
		editorPane.addHyperlinkListener(this);

		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setPreferredSize(new Dimension(200, 450));

		kit = new HTMLEditorKit ();
		// The kit is kept in a field so that setText can reinstall it, since setPage may switch
		// the kit to suit the loaded content type.
		editorPane.setEditorKit (kit);

		setLayout(new BorderLayout());
		add(editorScrollPane, BorderLayout.CENTER);
		
	}


	public void setLink (File f) {
	////////////////////////////////////////////
		//set the URL using the File path, preferring the current locale's language directory
		try {
			String path = f.getAbsolutePath ();
			
			AppLocale l = AppLocale.getCurrent();
			
			// If the locale's language directory exists, f's path is taken relative to it. For
			// example, "help/index.html" becomes <langDir>/help/index.html; otherwise it resolves
			// against the working directory.
			if (l.getLangDir ().isDirectory ()) {
				path = (new File (l.getLangDir(), f.getPath ())).getAbsolutePath ();
			}
			
			//... change windows directory delimiters to Url standard '/'
			if (File.separatorChar != '/') {
				path = path.replace (File.separatorChar, '/');
			}
			// A leading slash gives Windows paths such as "C:/help" the form "/C:/help" that a
			// file URL needs.
			if (! path.startsWith ("/")) {
				path = "/" + path;
			}
			// Directories get a trailing slash so relative links inside them resolve within that
			// directory.
			if (! path.endsWith ("/") && f.isDirectory ()) {
				path += "/";
			}
			helpUrl = new URL ("file", "", path);
		}
		catch (Exception e) {
			// On failure helpUrl keeps its earlier value, and that page is reloaded below.
			System.out.println ("Couldn't create help URL: " + f);
		}

		updatePage (helpUrl);
	}


	public void setLink (String link) {
	////////////////////////////////////////////
		// pass location of content
		setLink(new File(link));
	}


	public void setLink (URL link) {
	////////////////////////////////////////////
		helpUrl=link;
		// pass location of content
		updatePage (helpUrl);
	}


	public void setText (String text) {
	////////////////////////////////////////
		editorPane.setEditorKit (kit);
		editorPane.setText (text);
	}


	public void setUseExternal (boolean val) {
	////////////////////////////////////////
		// use external browser flag
		useExternal = val;
	}


	protected void updatePage (URL url) {
	////////////////////////////////////////
		// update editor page
		try {
			editorPane.setPage (url);
		}
		catch (IOException e) {
				System.out.println ("Attempted to read a bad URL: " + helpUrl);
		}

		// Revalidates so the scroll pane re-lays out for the new content size.
		editorPane.revalidate ();
	}

}
