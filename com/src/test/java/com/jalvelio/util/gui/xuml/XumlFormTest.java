/*
 * Checks forms that XumlInterpreter builds from XML and shows in an XumlDialog. A bean's
 * properties go into the controls of the same name through setData and come back out through
 * getData. The same values are also read as a map and as a submit query string. The last test
 * checks that a form's load request is sent when the dialog is shown and its submit request when
 * its button is clicked. Controls are only touched inside onEdt blocks, and each dialog is
 * disposed in a finally block.
 */
package com.jalvelio.util.gui.xuml;

import static com.jalvelio.util.gui.SwingTests.find;
import static com.jalvelio.util.gui.SwingTests.onEdt;
import static com.jalvelio.util.gui.SwingTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.TestAgent;

import java.awt.Window;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXHyperlink;
import org.junit.jupiter.api.Test;

/**
 * A form built by the XumlInterpreter from EntityMetadata XML, shown as an XumlDialog: a bean's
 * values set into its controls and read back, through XumlQuery, and the form's values as the
 * interpreter and a submit request see them; the form's load and submit requests sent to the agent.
 */
public class XumlFormTest {

	/**
	 * The account form has a text field, a spinner capped at 65535, a check box and a hyperlink.
	 * The hyperlink's value is its url attribute, and its visible text is the element's content.
	 */
	private static final String FORM = "<metadata entity='Xuml'><form name='account'>"
			+ "<Panel layout='mig'>"
			+ "<Label text='Name'/><String name='Name' columns='20' constraints='wrap'/>"
			+ "<Label text='Port'/><Number name='Port' max='65535' constraints='wrap'/>"
			+ "<Checkbox name='Active' text='Active' constraints='span, wrap'/>"
			+ "<Hyperlink name='Site' url='http://localhost/help'>Help</Hyperlink>"
			+ "</Panel></form></metadata>";

	/** The dialog's data: its getters and setters are matched to the controls by name. */
	public static class Account {
		/**
		 * Each property pairs with the control of the same name; in the values map that name
		 * appears in lower case.
		 */
		private String name;
		private int port;
		private boolean active;
		private String site;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getPort() { return port; }
		public void setPort(int port) { this.port = port; }
		public boolean isActive() { return active; }
		public void setActive(boolean active) { this.active = active; }
		public String getSite() { return site; }
		public void setSite(String site) { this.site = site; }
	}

	@Test
	void beanValuesSetAndReadBack() throws Exception {
		// The dialog is built, packed and shown inside onEdt, and the dialog built there is what
		// onEdt hands back.
		XumlDialog dialog = onEdt(() -> {
			XumlDialog result = new XumlDialog(null, FORM);
			result.pack();
			result.setVisible(true);
			return result;
		});
		try {
			JTextField name = find(dialog, "Name", JTextField.class);
			JXHyperlink site = find(dialog, "Site", JXHyperlink.class);
			// All reads and writes of the controls are done in one onEdt block, since Swing
			// components are meant to be used from the event dispatch thread.
			onEdt(() -> {
				assertEquals("Help", site.getText());
				// Before any data is set, the hyperlink's value is the url from the XML, not its
				// visible text.
				assertEquals("http://localhost/help", XumlQuery.$X(site).value());

				Account in = new Account();
				in.setName("Joe");
				in.setPort(8080);
				in.setActive(true);
				in.setSite("http://localhost/docs");
				dialog.setData(in);
				assertEquals("Joe", name.getText());
				assertEquals(8080, find(dialog, "Port", JSpinner.class).getValue());
				assertTrue(find(dialog, "Active", JCheckBox.class).isSelected());

				// Only the name is edited in its control, so getData must return the edited name
				// together with the other values that setData put in.
				name.setText("Ann Lee");
				Account out = dialog.getData(new Account());
				assertEquals("Ann Lee", out.getName());
				assertEquals(8080, out.getPort());
				assertTrue(out.isActive());
				assertEquals("http://localhost/docs", out.getSite());

				Map<String, Object> values = new HashMap<>();
				// getValues keys the map by the lower-case control names, and the spinner's value
				// comes back as the Integer 8080.
				XumlInterpreter.getInstance().getValues(dialog.getContentPane(), values);
				assertEquals("Ann Lee", values.get("name"));
				assertEquals(8080, values.get("port"));
				// The query string lists the fields in name order and form-encodes the values: a
				// space becomes +, ':' becomes %3A and '/' becomes %2F.
				assertEquals("active=true&name=Ann+Lee&port=8080&site=http%3A%2F%2Flocalhost%2Fdocs",
						XumlQuery.$X(name).form().valuesQueryStr().toString());

				// Null data clears every control: the text field to empty, the check box to
				// unselected and the hyperlink's value to null.
				dialog.setData(null);
				assertEquals("", name.getText());
				assertFalse(find(dialog, "Active", JCheckBox.class).isSelected());
				assertNull(XumlQuery.$X(site).value());
				return null;
			});
		} finally {
			// Disposal runs even when an assertion fails, so no window stays open for the tests
			// that follow.
			onEdt(() -> dialog.dispose());
		}
	}

	@Test
	void numberTimestampAndDateFieldsReadBack() throws Exception {
		XumlDialog dialog = onEdt(() -> new XumlDialog(null, "<metadata entity='Xuml'><form name='plan'>"
				+ "<Panel layout='mig'><Number name='Count'/><Timestamp name='When'/><Date name='Day'/>"
				+ "</Panel></form></metadata>"));
		try {
			onEdt(() -> {
				// without min and max the spinner keeps its range of 0 to 100
				JSpinner count = find(dialog, "Count", JSpinner.class);
				// A next value of 1 shows that the spinner starts at 0 and steps by 1.
				assertEquals(1, count.getNextValue());
				count.setValue(50);
				// The timestamp text has no seconds, and getValues turns it into a Timestamp with
				// zero seconds; the date text becomes a java.sql.Date.
				find(dialog, "When", JTextField.class).setText("2026-03-01 08:15");
				find(dialog, "Day", JTextField.class).setText("2026-03-01");
				Map<String, Object> values = new HashMap<>();
				XumlInterpreter.getInstance().getValues(dialog.getContentPane(), values);
				assertEquals(50, values.get("count"));
				assertEquals(Timestamp.valueOf("2026-03-01 08:15:00"), values.get("when"));
				assertEquals(java.sql.Date.valueOf("2026-03-01"), values.get("day"));
				return null;
			});
		} finally {
			onEdt(() -> dialog.dispose());
		}
	}

	@Test
	void loadRequestRunsWhenShownAndSubmitRequestWhenSubmitted() throws Exception {
		// REQUESTS is cleared so that only this dialog's requests are compared with the expected
		// lists.
		TestAgent.install();
		TestAgent.REQUESTS.clear();
		XumlDialog dialog = onEdt(() -> new XumlDialog(null, "<metadata entity='Xuml'><form name='account'>"
				+ "<Panel layout='mig'><load>prp://plugin/account/load</load>"
				+ "<Button name='Save' text='Save'><submit>prp://plugin/account/save</submit></Button>"
				+ "</Panel></form></metadata>"));
		try {
			// each request shows its answer in a modal message box
			SwingUtilities.invokeLater(() -> {
				dialog.pack();
				dialog.setVisible(true);
			});
			// Showing the dialog sends the load request. The dialog is shown through invokeLater
			// so that this thread is not held by the modal answer box and can close it.
			closeAnswer();
			assertEquals(List.of("prp://plugin/account/load"), TestAgent.REQUESTS);

			// Clicking Save sends the submit request, which is recorded after the load request.
			SwingUtilities.invokeLater(() -> find(dialog, "Save", JButton.class).doClick());
			closeAnswer();
			assertEquals(List.of("prp://plugin/account/load", "prp://plugin/account/save"), TestAgent.REQUESTS);
		} finally {
			onEdt(() -> dialog.dispose());
		}
	}

	/** Waits for the message box with the agent's answer and closes it. */
	private static void closeAnswer() throws Exception {
		// The check returns true once it has found and closed the answer box, and false while no
		// such box is showing.
		waitFor("answer", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "Message".equals(((JDialog) w).getTitle())) {
					// The agent's answer is shown as HTML; find is called with a null name to get
					// the option pane inside the window.
					assertEquals("<HTML>done</HTML>", find(w, null, JOptionPane.class).getMessage());
					w.dispose();
					return true;
				}
			}
			return false;
		});
	}
}
