/*
 * Extends the SwingQuery wrapper to components built by the XumlInterpreter. To read a value, it
 * asks the interpreter singleton to collect the named values under the first match into a map,
 * then picks the entry keyed by that match's trimmed, lower-case name. To write a value, it sends
 * a one-entry map back through the same singleton. form climbs the parent chain to the outermost
 * component carrying the interpreter's client property. valuesQueryStr turns all collected values
 * into a sorted URL query string, and requestAsync runs an rpc request on a daemon thread and
 * shows the reply on the event thread.
 */
package com.jalvelio.util.gui.xuml;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.util.gui.SwingQuery;
import com.jalvelio.util.type.Cast;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * SwingQuery on components built by the {@link XumlInterpreter}: their values are read and written
 * through the interpreter's component factories, and the form they belong to can be sent as a
 * request.
 */
public class XumlQuery extends SwingQuery {

	/** client property that the XumlInterpreter puts on every component it builds */
	private static final String XUML_FACTORY_PROPERTY = "xuml-factory";

	public XumlQuery(Component c) {
		super(c);
	}

	/**
	 * Create a Query from a component built by the XumlInterpreter
	 */
	public static XumlQuery $X(Component c) {
		return new XumlQuery(c);
	}

	/**
	 * The name of the first match as the interpreter keys it (trimmed, lower case)
	 */
	private String valueKey() {
		String name = first().getName();
		if (name == null) {
			throw new IllegalStateException("Component has no name, so it holds no value");
		}
		// The key is trimmed and lower-cased to match the value keys, so a component named " Port
		// " is looked up as "port".
		return name.trim().toLowerCase();
	}

	/**
	 * Gets the value of the first match, which must be named.
	 */
	public Object value() {
		Map<String, Object> values = new HashMap<String, Object>();
		// The map can hold the values of several named components under the first match; only the
		// entry of the match itself is returned.
		XumlInterpreter.getInstance().getValues(first(), values);
		return values.get(valueKey());
	}

	/**
	 * Sets the value of the first match, which must be named; null clears it.
	 */
	public XumlQuery value(Object value) {
		XumlInterpreter.getInstance().setValues(first(), Collections.singletonMap(valueKey(), value));
		return this;
	}

	/**
	 * The form of the first match: its outermost ancestor (or itself) built by the XumlInterpreter.
	 */
	public XumlQuery form() {
		Component result = null;
		// result is overwritten on every marked component while climbing, so the last one, the
		// outermost, wins. If none is marked, result stays null and the returned query wraps null.
		for (Component c = first(); c != null; c = c.getParent()) {
			if ((c instanceof JComponent) && (((JComponent) c).getClientProperty(XUML_FACTORY_PROPERTY) != null)) {
				result = c;
			}
		}
		return new XumlQuery(result);
	}

	/**
	 * The values of the named components in the first match as a URL query string, e.g.
	 * "name=Joe+Smith&amp;port=80"; a null value gives an empty one.
	 */
	public StringBuilder valuesQueryStr() {
		// A TreeMap sorts the keys, so the output order is stable: "name" always comes before
		// "port".
		Map<String, Object> values = new TreeMap<String, Object>();
		XumlInterpreter.getInstance().getValues(first(), values);
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : values.entrySet()) {
				if (result.length() > 0) {
					result.append('&');
				}
				String value = Cast.toString(e.getValue());
				result.append(URLEncoder.encode(e.getKey(), "UTF-8"));
				result.append('=');
				// When the text is null the pair is written as "key=" rather than being left out.
				result.append(URLEncoder.encode((value != null) ? value : "", "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
		return result;
	}

	/**
	 * Executes the rpc request in the background and shows its result in a message dialog, as the
	 * load and submit events do. A failure is logged only.
	 */
	public void requestAsync(final String request) {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					// The request runs on the worker thread so the caller is not held up. The
					// dialog is posted with invokeLater because Swing components belong on the
					// event dispatch thread.
					final String result = Manager.getInstance().getCoreFactory().getRpcServices().executeRequest(request);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(null, "<HTML>" + result + "</HTML>");
						}
					});
				} catch (Exception e) {
					Logger.getLogger(XumlQuery.class).error(e);
				}
			}
		}, "xuml-request");
		// As a daemon, the worker does not keep the JVM running if the application exits while a
		// request is pending.
		worker.setDaemon(true);
		worker.start();
	}
}
