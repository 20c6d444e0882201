/*
 * Builds a Swing panel for choosing no proxy, an HTTP proxy or a SOCKS proxy, with host, port and
 * optional username and password, and turns its state into a Proxy or back. Components are looked
 * up by name through a GuiManager, and two rules enable or disable the host, port and credential
 * fields from the current radio and checkbox selection. Radio and checkbox actions, and focus
 * leaving the text fields, call fireChangeEvents, which reads the current value and notifies
 * change listeners only when its URI differs from lastValue. Reading the value goes through
 * hasValidData, so each read also clears the CONNECTION_PROXY user setting, including the read
 * made during construction.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.guimanager.Expression;
import com.jalvelio.util.gui.guimanager.GuiManager;
import com.jalvelio.util.gui.guimanager.JComponentBuilder;
import com.jalvelio.util.gui.guimanager.Rule;
import com.jalvelio.util.gui.guimanager.RuleFactory;
import com.jalvelio.util.gui.xuml.controls.ChangeEvent;
import com.jalvelio.util.gui.xuml.controls.ChangeListener;
import com.jalvelio.util.invoke.constructs.OutParam;
import com.jalvelio.util.net.Proxy;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Panel for editing Proxy data.<br>
 * It offers no proxy, HTTP proxy or SOCKS proxy, with host, port and optional authentication.
 * In lockdown mode the proxy type cannot be changed.<br>
 * It has a list of change listeners, that gets notified when the edited proxy value changes.<br>
 * {@link #hasValidData()}, {@link #validateData()} and {@link #getValue()} have the side-effect of clearing the
 * {@link UserSetting#CONNECTION_PROXY CONNECTION_PROXY setting}.<br>
 * Use {@link #getValue()} and {@link #setValue(Proxy)} to communicate data.
 */
public class ProxyEditor extends JPanel {
   
   /**
    * Names given to the built components so the manager and the rules can find them; the label
    * names start with "#" and are used only by the enable rules.
    */
   private static final String RADIO_PROXY_NONE = "temp.radio.proxy.none";
   private static final String RADIO_PROXY_HTTP = "temp.radio.proxy.http";
   private static final String RADIO_PROXY_SOCKS = "temp.radio.proxy.socks";
   private static final String TEXT_PROXY_HOST = "temp.text.proxy.host";
   private static final String TEXT_PROXY_PORT = "temp.text.proxy.port";
   private static final String TEXT_PROXY_USERNAME = "temp.text.proxy.username";
   private static final String TEXT_PROXY_PASSWORD = "temp.text.proxy.password";
   private static final String CHECK_PROXY_AUTH = "temp.text.proxy.auth";
   private static final String LABEL_PROXY_HOST = "#temp.label.proxy.host";
   private static final String LABEL_PROXY_PORT = "#temp.label.proxy.port";
   private static final String LABEL_PROXY_USERNAME = "#temp.label.proxy.username";
   private static final String LABEL_PROXY_PASSWORD = "#temp.label.proxy.password";
   
   private final UserSettings settings;
   private final GuiManager manager;
   private final ButtonGroup proxyButtonGroup = new ButtonGroup();

   /**
    * Insertion-ordered set, so listeners are notified in the order added and adding the same
    * listener twice has no effect.
    */
   private final Set<ChangeListener<ProxyEditor, Proxy>> changeListeners = new LinkedHashSet<ChangeListener<ProxyEditor,Proxy>>(5);
   private final RuleFactory<Component> rules;
   private final Expression<Boolean> useProxy;
   private final Expression<Boolean> useAuth;
   private final Rule enableProxy;
   private final Rule enableAuth;
   /**
    * URI of the last value reported to listeners, or null for no proxy; fireChangeEvents compares
    * the current value against it.
    */
   private URI lastValue;
   private boolean lockdown = false;
   
   public ProxyEditor(UserSettings settings, boolean lockdown) {
      this.settings = settings;
      this.manager = new GuiManager(this, false);
      this.lockdown = lockdown;

      this.rules = new RuleFactory<Component>(manager, manager);
      // In lockdown this is constant false, so host, port and the auth checkbox stay disabled
      // whatever radio is selected.
      this.useProxy = lockdown ? rules.constant(false) : rules.selected(RADIO_PROXY_HTTP).or().selected(RADIO_PROXY_SOCKS);
      // Does not depend on lockdown, so the username and password fields still follow the radios
      // and the auth checkbox.
      this.useAuth = rules.selected(RADIO_PROXY_HTTP).or().selected(RADIO_PROXY_SOCKS).and().selected(CHECK_PROXY_AUTH);
      this.enableProxy = rules.setEnabled(useProxy, TEXT_PROXY_HOST, TEXT_PROXY_PORT, CHECK_PROXY_AUTH, LABEL_PROXY_HOST, LABEL_PROXY_PORT);
      this.enableAuth = rules.setEnabled(useAuth, TEXT_PROXY_USERNAME, TEXT_PROXY_PASSWORD, LABEL_PROXY_USERNAME, LABEL_PROXY_PASSWORD);
      
      build();
      
      manager.refreshComponents();

      // Seeds lastValue from the initial state so the first user change is compared against it;
      // build selected the no-proxy radio, so getValue returns null here and lastValue starts as
      // null.
      try {
         Proxy active = getValue();
         lastValue = active != null ? active.getURI() : null;
      } catch (URISyntaxException e) {
         lastValue = null;
      }
   }
   
   /**
    * The focusListener and actionListener fields used here are set by their initializers before
    * the constructor body calls build, even though they are declared at the end of the class.
    */
   private void build() {
      JComponentBuilder<JPanel> proxyPanel = new JComponentBuilder<JPanel>(manager, this);
      proxyPanel
         .setLayout(new MigLayout("ins 0"))
         .addRadioButton("C_P_No_proxy", "span, wrap")
            .setName(RADIO_PROXY_NONE)
            .setButtonGroup(proxyButtonGroup)
            .addRule(enableProxy)
            .addRule(enableAuth)
            .setEnabled(!lockdown)
            .getComponent().addActionListener(actionListener);
      proxyPanel.addRadioButton("C_P_Use_HTTP_proxy", "span, wrap")
            .setName(RADIO_PROXY_HTTP)
            .setButtonGroup(proxyButtonGroup)
            .addRule(enableProxy)
            .addRule(enableAuth)
            .setEnabled(!lockdown)
            .getComponent().addActionListener(actionListener);
      proxyPanel.addRadioButton("C_P_Use_Socks5_proxy", "span, wrap")
            .setName(RADIO_PROXY_SOCKS)
            .setButtonGroup(proxyButtonGroup)
            .addRule(enableProxy)
            .addRule(enableAuth)
            .setEnabled(!lockdown)
            .getComponent().addActionListener(actionListener);
      proxyPanel.addLabel("C_P_Proxy_host", "gaptop 10, gapleft 5px")
               .setName(LABEL_PROXY_HOST);
      proxyPanel.addTextField(TEXT_PROXY_HOST, "")
               .getComponent().setColumns(25);
      proxyPanel.addLabel("C_P_Proxy_port", "gapleft 5px")
               .setName(LABEL_PROXY_PORT)
               .getComponent().addFocusListener(focusListener);
      // The port field starts at 8080, so a user who only fills in the host already passes the
      // positive-port check.
      proxyPanel.addNumberField("wrap 10px")
               .setName(TEXT_PROXY_PORT)
               .setValue(Integer.toString(8080))
               .getComponent().setColumns(3);
      proxyPanel.addCheckBox(CHECK_PROXY_AUTH, "C_P_Proxy_authentication", "span, wrap")
         .addRule(enableAuth)
         .getComponent().addActionListener(actionListener);
      // The chain below returns builders of the inner panel, so the username field is captured
      // through the OutParam and its column count is set after the chain.
      OutParam<JTextField> usernameField = new OutParam<JTextField>();
      proxyPanel.add(new JPanel(), "gapleft " + Shortcuts.$int("options.checkbox.inset", 21) +", span, wrap")
               .setLayout(new MigLayout("ins 0"))
               .addLabel("C_P_Proxy_username", "")
                  .setName(LABEL_PROXY_USERNAME)
               .getParent().addTextField(TEXT_PROXY_USERNAME, "wrap")
                  .bindCmp(usernameField)
            .getParent().addLabel("C_P_Proxy_password", "")
               .setName(LABEL_PROXY_PASSWORD)
            .getParent().addPasswordField(null, "wrap")
               .setName(TEXT_PROXY_PASSWORD)
               .getComponent().setColumns(15);
      usernameField.get().setColumns(15);

      // Refreshes the manager after every component has been added and before the default radio is
      // set and the named fields are looked up below.
      manager.refreshComponents();

      manager.setValue(RADIO_PROXY_NONE, true);
      manager.getComponent(TEXT_PROXY_HOST).addFocusListener(focusListener);
      manager.getComponent(TEXT_PROXY_PORT).addFocusListener(focusListener);
      manager.getComponent(TEXT_PROXY_USERNAME).addFocusListener(focusListener);
      manager.getComponent(TEXT_PROXY_PASSWORD).addFocusListener(focusListener);
      
      // Applies both rules once so the initial enablement matches the default no-proxy selection.
      enableProxy.apply();
      enableAuth.apply();
   }
   
   /**
    * Get validation for current data without raising exception.
    * Clears the proxy connection setting.
    */
   public boolean hasValidData() {
      // All values are read before the setting is cleared; the port goes through Cast.toInt, and a
      // port that is not positive counts as invalid below.
      String host = manager.getValue(TEXT_PROXY_HOST, String.class);
      String username = manager.getValue(TEXT_PROXY_USERNAME, String.class);
      boolean noProxy = Cast.toBoolean(manager.getValue(RADIO_PROXY_NONE));
      boolean httpProxy = Cast.toBoolean(manager.getValue(RADIO_PROXY_HTTP));
      boolean socksProxy = Cast.toBoolean(manager.getValue(RADIO_PROXY_SOCKS));
      boolean useAuth = Cast.toBoolean(manager.getValue(CHECK_PROXY_AUTH));
      int port = Cast.toInt(manager.getValue(TEXT_PROXY_PORT));
      
      UserSetting.CONNECTION_PROXY.setValue(settings, null);
      // With neither proxy radio selected the data is valid only if the no-proxy radio is; if no
      // radio is selected at all the result is false.
      if (!httpProxy && !socksProxy) {
         return noProxy;
      }
      if (!StringUtils.hasText(host) || port <= 0) {
         return false;
      }
      // With authentication checked only the username must have text; an empty password is
      // accepted. Example: HTTP, host "h", port 8080, auth checked, username empty gives false.
      return !useAuth || StringUtils.hasText(username);
   }

   /**
    * Returns normally for valid data; otherwise throws a URISyntaxException whose input text
    * describes the rejected configuration.
    */
   public void validateData() throws URISyntaxException {
      if (hasValidData()) {
         return;
      }
      boolean noProxy = Cast.toBoolean(manager.getValue(RADIO_PROXY_NONE));
      boolean httpProxy = Cast.toBoolean(manager.getValue(RADIO_PROXY_HTTP));
      boolean socksProxy = Cast.toBoolean(manager.getValue(RADIO_PROXY_SOCKS));
      
      com.jalvelio.util.net.Proxy.Type type;
      if (httpProxy) {
         type = com.jalvelio.util.net.Proxy.Type.HTTP;
      } else if (socksProxy) {
         type = com.jalvelio.util.net.Proxy.Type.SOCKS;
      } else if (noProxy) {
         return;
      } else {
         throw new URISyntaxException("?", Shortcuts.$S("P_E_Invalid_proxy_configuration"));
      }
      
      String host = manager.getValue(TEXT_PROXY_HOST, String.class);
      int port = Cast.toInt(manager.getValue(TEXT_PROXY_PORT));
      
      // Lower-cased type text, host and port form the exception input; the port part is left out
      // when it is zero or negative.
      String uri = type.toString().toLowerCase()+"://"+host+(port > 0 ? ":"+port : "");
      throw new URISyntaxException(uri, Shortcuts.$S("P_E_Invalid_proxy_configuration"));
   }
   
   /**
    * Returns null when no proxy is selected; otherwise builds a Proxy and throws if hasValidData
    * rejects the fields, which also clears the CONNECTION_PROXY setting.
    */
   public Proxy getValue() throws URISyntaxException {
      String host = manager.getValue(TEXT_PROXY_HOST, String.class);
      String username = manager.getValue(TEXT_PROXY_USERNAME, String.class);
      String password = manager.getValue(TEXT_PROXY_PASSWORD, String.class);
      boolean noProxy = Cast.toBoolean(manager.getValue(RADIO_PROXY_NONE));
      boolean httpProxy = Cast.toBoolean(manager.getValue(RADIO_PROXY_HTTP));
      boolean socksProxy = Cast.toBoolean(manager.getValue(RADIO_PROXY_SOCKS));
      boolean useAuth = Cast.toBoolean(manager.getValue(CHECK_PROXY_AUTH));
      int port = Cast.toInt(manager.getValue(TEXT_PROXY_PORT));
      
      if (noProxy) {
         return null;
      }
      com.jalvelio.util.net.Proxy.Type type;
      if (httpProxy) {
         type = com.jalvelio.util.net.Proxy.Type.HTTP;
      } else if (socksProxy) {
         type = com.jalvelio.util.net.Proxy.Type.SOCKS;
      } else {
         type = com.jalvelio.util.net.Proxy.Type.NONE;
      }
      // Credentials are dropped when the auth checkbox is off, even if the fields still hold text.
      if (!useAuth) {
         username = null;
         password = null;
      }
      // The Proxy is built before validation so its text can go into the exception message.
      Proxy result = new Proxy(type, host, port, username, password);
      if (!hasValidData()) {
         throw new URISyntaxException(result.toString(), "Invalid proxy data");
      }
      return result;
   }
   
   public void setValue(Proxy proxy) {
      // A proxy without type or host only selects the no-proxy radio; the host, port and
      // credential fields keep their old contents.
      if (proxy == null || proxy.getType() == null || proxy.getHost() == null) {
         manager.setValue(RADIO_PROXY_NONE, true);
         fireChangeEvents(false);
         return;
      }
      manager.setValue(TEXT_PROXY_HOST, proxy.getHost());
      manager.setValue(TEXT_PROXY_PORT, proxy.getPort());
      manager.setValue(TEXT_PROXY_USERNAME, proxy.getUsername());
      manager.setValue(TEXT_PROXY_PASSWORD, proxy.getPassword());
      // The auth checkbox is checked exactly when the proxy carries a non-null username.
      manager.setValue(CHECK_PROXY_AUTH, proxy.getUsername() != null);

      // Fields are filled before the radio is selected; a type outside the three cases leaves the
      // current radio selection as it was.
      switch (proxy.getType()) {
         case NONE: manager.setValue(RADIO_PROXY_NONE, true); break; 
         case HTTP: manager.setValue(RADIO_PROXY_HTTP, true); break; 
         case SOCKS: manager.setValue(RADIO_PROXY_SOCKS, true); break;
         default:
            break; 
      }
      fireChangeEvents(false);
   }

   /**
    * Text that fails to parse is logged and leaves the editor unchanged; after a successful parse
    * both rules are applied even when fireChangeEvents found no change and skipped them.
    */
   public void setValue(String proxy) {
      try {
         setValue(Proxy.parse(proxy));
         enableProxy.apply();
         enableAuth.apply();
      } catch (ParseException e) {
         Logger.getLogger(ProxyEditor.class).error(e);
      }
   }
   
   /**
    * Enables or disables the component and every descendant, depth first.
    */
   private void setEnabled(Component component, boolean enabled) {
      component.setEnabled(enabled);

      if (!(component instanceof Container)) {
         return;
      }
      Container container = (Container)component;

      for (int i = 0; i < container.getComponentCount(); i++) {
         setEnabled(container.getComponent(i), enabled);
      }
   }
   
   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      for (int i = 0; i < getComponentCount(); i++) {
         setEnabled(getComponent(i), enabled);
      }
      // In lockdown the proxy type radios stay disabled.
      if (lockdown) {
         // The blanket loop above enables every child, so in lockdown the three proxy-type radios
         // are disabled again afterwards.
         manager.getComponent(RADIO_PROXY_NONE).setEnabled(false);
         manager.getComponent(RADIO_PROXY_HTTP).setEnabled(false);
         manager.getComponent(RADIO_PROXY_SOCKS).setEnabled(false);
      }
      // Only enabling notifies the manager through fireChangeEvent, after the loop has enabled
      // every child without regard to the rules.
      if (enabled) {
         manager.fireChangeEvent(this);
      }
   }
   
   /**
    * Recursion stops at any child that is not a JComponent, so its own children get no tooltip.
    */
   private void setToolTipText(Component component, String text) {
      if (!(component instanceof JComponent)) {
         return;
      }
      JComponent comp = (JComponent)component;

      comp.setToolTipText(text);

      for (int i = 0; i < comp.getComponentCount(); i++) {
         setToolTipText(comp.getComponent(i), text);
      }
   }
   
   @Override
   public void setToolTipText(String text) {
      super.setToolTipText(text);
      for (int i = 0; i < getComponentCount(); i++) {
         setToolTipText(getComponent(i), text);
      }
   }
   
   public void addChangeListener(ChangeListener<ProxyEditor, Proxy> listener) {
      changeListeners.add(listener);
   }
   
   public void removeChangeListener(ChangeListener<ProxyEditor, Proxy> listener) {
      changeListeners.remove(listener);
   }
   
   /**
    * Returns a new array in insertion order; changing it does not change the registered listeners.
    */
   public ChangeListener<ProxyEditor, Proxy>[] getChangeListeners() {
      return changeListeners.toArray(new ChangeListener[changeListeners.size()]);
   }
   
   /**
    * Null-safe comparison: two nulls are equal, one null and one non-null are not.
    */
   private boolean isEqual(URI uri1, URI uri2) {
      if (uri1 == null || uri2 == null) {
         return uri1 == uri2;
      }
      return uri1.equals(uri2);
   }
   
   /**
    * Invalid data makes getValue throw; the exception is ignored, lastValue keeps its previous
    * value and no event is sent, so listeners only see complete configurations. Example: switching
    * from no proxy to HTTP with host "h" and port 8080 turns lastValue from null into the proxy
    * URI and fires one event whose old value is built from null.
    */
   private void fireChangeEvents(boolean force) {
      try {
         Proxy active = getValue();
         URI newValue = active != null ? active.getURI() : null;
         
         if (!isEqual(newValue, lastValue)) {
            enableProxy.apply();
            enableAuth.apply();
            ChangeEvent<ProxyEditor, Proxy> event = new ChangeEvent<ProxyEditor, Proxy>(this, this, active, new Proxy(lastValue));
            for (ChangeListener<ProxyEditor, Proxy> l : changeListeners) {
               l.valueChanged(event);
            }
         }
         // Stored even when equal, so the next call compares against the latest valid value.
         lastValue = newValue;
      } catch (URISyntaxException e) {
      }
   }
   
   /**
    * Attached to the host, port, username and password fields and to the port label.
    */
   private final FocusListener focusListener = new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
         fireChangeEvents(false);
      }
   };

   /**
    * Attached to the three proxy radios and the auth checkbox.
    */
   private final ActionListener actionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
         fireChangeEvents(false);
      }
   };
}
