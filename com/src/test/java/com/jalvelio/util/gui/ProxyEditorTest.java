/*
 * Shows a ProxyEditor in a frame, backed by UserSettings that forward to settingsMap, and works
 * its fields on the event dispatch thread. One test types an HTTP proxy with authentication, sets
 * a SOCKS proxy and then null, and reads each back through getValue. The other checks that a
 * missing host or a missing user name makes the data invalid. The frame is disposed after each
 * test.
 */
package com.jalvelio.util.gui;

import static com.jalvelio.util.gui.SwingTests.find;
import static com.jalvelio.util.gui.SwingTests.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.net.Proxy;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The proxy editor, laid out through JComponentBuilder and kept consistent by its GuiManager rules,
 * shown in a frame: its values typed in and set, and read back as a Proxy.
 */
class ProxyEditorTest {

	/**
	 * Holds the settings the editor reads and writes; the test puts keys here directly and checks
	 * which remain.
	 */
	private final Map<String, Object> settingsMap = new HashMap<>();
	private JFrame frame;

	@AfterEach
	void close() throws Exception {
		onEdt(() -> frame.dispose());
	}

	private ProxyEditor show() throws Exception {
		// Each UserSettings call is invoked by reflection as the same method on settingsMap. An
		// exception that method throws is rethrown as itself, taken out of its
		// InvocationTargetException.
		UserSettings settings = (UserSettings) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {UserSettings.class}, (proxy, method, args) -> {
					try {
						return method.invoke(settingsMap, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		return onEdt(() -> {
			ProxyEditor editor = new ProxyEditor(settings, false);
			frame = new JFrame("Proxy");
			frame.add(editor);
			frame.pack();
			frame.setVisible(true);
			return editor;
		});
	}

	@Test
	void typedAndSetValuesReadBackAsProxy() throws Exception {
		ProxyEditor editor = show();
		JTextField host = find(editor, "temp.text.proxy.host", JTextField.class);
		JTextField user = find(editor, "temp.text.proxy.username", JTextField.class);
		JCheckBox auth = find(editor, "temp.text.proxy.auth", JCheckBox.class);

		onEdt(() -> {
			// starts without proxy: the proxy fields are disabled and the port shows its default
			assertNull(editor.getValue());
			assertFalse(host.isEnabled());
			assertEquals("8080", find(editor, "temp.text.proxy.port", NumberTextField.class).getText());
			assertEquals("Use an HTTP proxy", find(editor, "temp.radio.proxy.http", JRadioButton.class).getText());

			// Choosing HTTP enables the host but not the user field, which waits for the
			// authentication box.
			find(editor, "temp.radio.proxy.http", JRadioButton.class).doClick();
			assertTrue(host.isEnabled());
			assertFalse(user.isEnabled());
			auth.doClick();
			assertTrue(user.isEnabled());

			host.setText("proxy.local");
			// The letter is dropped when the value is read: 31x28 comes back as port 3128 in the
			// expected Proxy.
			find(editor, "temp.text.proxy.port", NumberTextField.class).setText("31x28");
			user.setText("joe");
			// The password field is found by class alone, since a null name matches any name.
			find(editor, null, JPasswordField.class).setText("secret");
			return null;
		});
		// The key is set after all the typing and just before getValue, so its removal can only
		// come from reading the value.
		settingsMap.put(UserSetting.CONNECTION_PROXY.getKey(), "http://old:1");
		assertEquals(new Proxy(Proxy.Type.HTTP, "proxy.local", 3128, "joe", "secret"), onEdt(() -> editor.getValue()));
		// reading the value clears the stored proxy setting
		assertFalse(settingsMap.containsKey(UserSetting.CONNECTION_PROXY.getKey()));

		Proxy socks = new Proxy(Proxy.Type.SOCKS, "socks.local", 1080);
		// setValue selects the SOCKS radio and fills the host, and with no user it leaves
		// authentication off and the user field disabled.
		onEdt(() -> editor.setValue(socks));
		onEdt(() -> {
			assertEquals(socks, editor.getValue());
			assertTrue(find(editor, "temp.radio.proxy.socks", JRadioButton.class).isSelected());
			assertEquals("socks.local", host.getText());
			assertFalse(auth.isSelected());
			assertFalse(user.isEnabled());
			return null;
		});

		// Setting null goes back to no proxy: getValue gives null and the host field is disabled
		// again.
		onEdt(() -> editor.setValue((Proxy) null));
		onEdt(() -> {
			assertNull(editor.getValue());
			assertFalse(host.isEnabled());
			return null;
		});
	}

	@Test
	void proxyWithoutHostIsRefused() throws Exception {
		// a blank host gives no proxy, which the editor refuses with its own message
		assertEquals(new Proxy(), new Proxy(Proxy.Type.SOCKS, " ", 1080));
		ProxyEditor editor = show();
		onEdt(() -> {
			// SOCKS is chosen while the host field is still empty.
			find(editor, "temp.radio.proxy.socks", JRadioButton.class).doClick();
			assertFalse(editor.hasValidData());
			// validateData and getValue both throw URISyntaxException, and getValue's reason is
			// the editor's own text.
			assertThrows(URISyntaxException.class, () -> editor.validateData());
			assertEquals("Invalid proxy data", assertThrows(URISyntaxException.class, () -> editor.getValue()).getReason());

			find(editor, "temp.text.proxy.host", JTextField.class).setText("socks.local");
			// A host alone makes the SOCKS data valid.
			assertTrue(editor.hasValidData());
			// authentication needs a user name
			find(editor, "temp.text.proxy.auth", JCheckBox.class).doClick();
			assertFalse(editor.hasValidData());
			return null;
		});
	}
}
